/* Stand-in for the Torroza SDK's report manager: no report server here, so events are dropped and no flush is started. */
package com.torroza.android.reports2;

import com.torroza.android.v2.Task;

public class ReportManager {
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static boolean addClickEvent(AdService2 service, AdClick click) {
        return false;
    }

    public static void addClickEvent(AdService2 service, Task task) {
    }

    public static void addDisplayEvent(AdService2 service, Task task) {
    }

    public static void addDisplayEvent(AdService2 service, AdDisplay display) {
    }

    static void reportFlushFinished(boolean success) {
    }

    static void setFlushing(boolean flushing) {
    }

    static String getReportServlet() {
        return null;
    }
}
