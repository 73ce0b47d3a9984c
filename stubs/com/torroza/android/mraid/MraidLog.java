/* Stand-in for the Torroza SDK's MRAID logger: writes to android.util.Log, with the SDK's log tag when none is given. */
package com.torroza.android.mraid;

import android.util.Log;

import com.torroza.android.internal.Constants;

public class MraidLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(Constants.SDK_LOG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(Constants.SDK_LOG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String msg) {
        Log.v(Constants.SDK_LOG, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
