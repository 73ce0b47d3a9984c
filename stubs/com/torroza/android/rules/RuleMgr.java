/* Stand-in for the Torroza SDK's rule manager: no rules are fetched, so the maximum session depth is 0. */
package com.torroza.android.rules;

public class RuleMgr {
    public static int getMaxSessionDepth() {
        return 0;
    }
}
