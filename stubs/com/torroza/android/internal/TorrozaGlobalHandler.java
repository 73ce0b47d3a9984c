/* Stand-in for the Torroza SDK's global handler: there is no ad fetcher to pause or notify, so it keeps no handler. */
package com.torroza.android.internal;

import android.os.Handler;

public class TorrozaGlobalHandler {
    public static void setGlobalAdServingEnabled(boolean enabled) {
    }

    public static Handler getHandler() {
        return null;
    }
}
