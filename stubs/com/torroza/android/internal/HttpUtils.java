/* Stand-in for the Torroza SDK's HTTP helpers: no request parameters and no cookies are kept. */
package com.torroza.android.internal;

import java.net.HttpURLConnection;

public class HttpUtils {
    public static StringBuilder getTorrozaRequestParams() {
        return new StringBuilder();
    }

    public static void setCookies(HttpURLConnection conn) {
    }

    public static void saveCookies(HttpURLConnection conn, String tag) {
    }
}
