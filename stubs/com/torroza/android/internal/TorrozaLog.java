/* Stand-in for the Torroza SDK's logger: writes to android.util.Log, with the SDK's log tag when none is given. */
package com.torroza.android.internal;

import android.util.Log;

public class TorrozaLog {
    public static void d(String msg) {
        Log.d(Constants.SDK_LOG, msg);
    }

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

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void w(String msg) {
        Log.w(Constants.SDK_LOG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void v(String msg) {
        Log.v(Constants.SDK_LOG, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
