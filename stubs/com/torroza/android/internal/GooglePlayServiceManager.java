/* Stand-in for the Torroza SDK's advertising-id helper: no advertising-id service here, so there is no id. */
package com.torroza.android.internal;

import android.content.Context;

public class GooglePlayServiceManager {
    public static String getId(Context context) {
        return null;
    }

    public static boolean isLimitAdTrackingEnabled(Context context) {
        return false;
    }
}
