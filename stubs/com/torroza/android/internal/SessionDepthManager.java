/* Stand-in for the Torroza SDK's session depth counter: no ad is shown, so the depth stays 0. */
package com.torroza.android.internal;

public class SessionDepthManager {
    public static int getSessionDepth() {
        return 0;
    }
}
