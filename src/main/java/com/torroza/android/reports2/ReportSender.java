/*
 * Sends stored ad report records to the report servlet in three steps. startFlush builds a fresh
 * AdReport2, turns it into JSON and tags each zone with its impression group. After a 100 ms
 * timer, buildParams assembles the form parameters and asks the TRUSTe manager for a TPID. Either
 * TPID callback starts a thread that POSTs the parameters in doHttpConnection, which then tells
 * ReportManager whether the flush succeeded. The steps share state through static fields, so a
 * second startFlush before the first posts would overwrite report and reportJson.
 */
package com.torroza.android.reports2;

import android.content.Context;
import android.text.TextUtils;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.internal.GooglePlayServiceManager;
import com.torroza.android.internal.HttpUtils;
import com.torroza.android.internal.TorrozaContext;
import com.torroza.android.internal.TorrozaLog;
import com.torroza.android.internal.TRUSTeManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

class ReportSender {
    static final String TAG = "ReportSender";
    /**
     * Running totals across uploads, increased only in doHttpConnection when the server answers
     * 200 or 201.
     */
    static int totalReqs, totalDisplays, totalClicks;
    /**
     * Read later by the upload thread to count what was sent, so it must still hold this flush's
     * report when the response arrives.
     */
    static AdReport2 report;
    static String reportJson;
    /**
     * Shared between buildParams and the listener callbacks, which append the TPID and then post
     * its contents.
     */
    private static StringBuilder paramsBuilder;
    private static TRUSTeManager trusteManager;
    /**
     * Created once and reused by later flushes; each callback removes it from the manager before
     * posting.
     */
    private static TRUSTeManager.Listener trusteListener;

    public static void startFlush(Context context) {
        TorrozaLog.d(TAG, "startFlush");

        // A new report replaces the previous one on every flush.
        report = new AdReport2();

        ReportPersistMgr.updateAndReadRecords();
        // When all three lists are empty, the flush finishes at once with false and no upload is
        // scheduled.
        boolean noRecords = report.reqs.size() == 0 && report.displays.size() == 0 &&
                report.clicks.size() == 0;
        if (noRecords) {
            TorrozaLog.d(TAG, "nothing to flush");
            ReportManager.reportFlushFinished(false);
        } else {
            try {
                TorrozaLog.d(TAG, "generating JSON report");
                reportJson = report.toJson();
                // Must run after toJson because it edits the serialized text in place.
                addImpressionGroupsToReport();

                TorrozaLog.d(TAG, "flushing: " + reportJson);
                if (reportJson != null) {
                    // The task runs once after 100 ms on the timer's own thread, and cancelling it
                    // inside the task lets that thread end.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        public void run() {

                            buildParams(context);
                            timer.cancel();
                        }
                    }, 100);

                    // Set only when an upload has actually been scheduled.
                    ReportManager.setFlushing(true);
                }
            } catch (JSONException e) {
                TorrozaLog.e(TAG, "JSON exception", e);
            }
        }
    }

    private static void addImpressionGroupsToReport() {
        TorrozaLog.d(TAG, "addImpressionGroupsToReport");
        Hashtable<String, String> impressionsGroups = TorrozaAdManager.getImpressionsGroups();
        if (impressionsGroups == null || impressionsGroups.size() == 0) {
            TorrozaLog.d(TAG, "no impression groups found");
        } else {
            String grp;
            // Group 1 captures the zone id between the quotes, for example abc in "zone":"abc".
            String pattern = "\"zone\":\"([^\"]+)\"";
            Pattern p = Pattern.compile(pattern);
            TorrozaLog.d(TAG, "adding impression groups...");
            StringBuffer sb = new StringBuffer(reportJson);
            Matcher m = p.matcher(sb);
            int start = 0;
            // find(start) resets the matcher and searches from offset start, so each pass
            // continues after the last match.
            while (m.find(start)) {
                String zone = m.group(0);
                String zoneId = m.group(1);
                start = m.start();
                int end = m.end();
                if ((grp = impressionsGroups.get(zoneId)) != null) {
                    // With zone abc mapped to group g1, "zone":"abc" becomes
                    // "zone":"abc","grp":"g1".
                    sb.replace(start, end, zone + ",\"grp\":\"" + grp + "\"");
                    // The buffer has changed length, so a new matcher is needed over the edited
                    // text.
                    m = p.matcher(sb);
                }
                start = end;
            }
            reportJson = sb.toString();
        }
    }

    private static void buildParams(final Context context) {
        // get parameters
        paramsBuilder = HttpUtils.getTorrozaRequestParams();
        // The JSON is appended without URL encoding.
        paramsBuilder.append("&data=").append(reportJson);
        paramsBuilder.append("&vr=2");
        final String adId = GooglePlayServiceManager.getId(context);
        // The advertising id and tracking flag are added only when an id is available.
        if ((!TextUtils.isEmpty(adId))) {
            boolean limitAdTrackingEnabled = GooglePlayServiceManager.isLimitAdTrackingEnabled(context);
            paramsBuilder.append("&d(id24)=").append(adId);
            // ifatrk is the inverse of the limit flag: limit enabled sends 0, limit disabled sends
            // 1.
            paramsBuilder.append("&ifatrk=").append(limitAdTrackingEnabled ? "0" : "1");
        }
        trusteManager = TRUSTeManager.getInstance(context);
        if (trusteListener == null) {
            trusteListener = new TRUSTeManager.Listener() {

                @Override
                public void onReceiveTPID(String trusteTpid) {
                    TorrozaLog.d(TAG, "onReceiveTPID " + trusteTpid);
                    if (!TextUtils.isEmpty(trusteTpid)) {
                        TorrozaLog.v("TPID: " + trusteTpid);
                        paramsBuilder.append("&d(tpid)=").append(trusteTpid);
                    }
                    // Removed first so this listener does not post again on a later TPID event.
                    trusteManager.removeListener(trusteListener);
                    new Thread(new Runnable() {

                        public void run() {

                            doHttpConnection(paramsBuilder.toString());
                        }
                    }, "RuleMgrHTTPConn").start();
                }

                @Override
                public void onFailedToReceiveTPID() {
                    TorrozaLog.d(TAG, "onFailedToReceiveTPID");
                    // A failed TPID lookup still uploads the report, just without the tpid
                    // parameter.
                    trusteManager.removeListener(trusteListener);
                    new Thread(new Runnable() {

                        public void run() {

                            doHttpConnection(paramsBuilder.toString());
                        }
                    }, "RuleMgrHTTPConn").start();
                }
            };
        }
        // Registered before the request so a callback fired during getTRUSTeTPID is not missed.
        trusteManager.addListener(trusteListener);
        trusteManager.getTRUSTeTPID();
    }

    // executed in a separate thread
    private static void doHttpConnection(String params) {
        TorrozaLog.d(TAG, "doHttpConnection");
        TorrozaLog.d(TAG, "params: " + params);
        String reportServlet = ReportManager.getReportServlet();
        HttpURLConnection conn = null;
        OutputStream out = null;
        boolean reportSucceeded = false;
        // Stays -1 if an exception happens before a response code is read, which the finally block
        // treats as failure.
        int reportStatus = -1;
        try {
            TorrozaLog.d(TAG, "open URL connection");
            URL url = new URL(reportServlet);
            // This setting is static and applies to every HttpURLConnection in the process.
            HttpURLConnection.setFollowRedirects(true);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            conn.setRequestMethod("POST");
            if (!(TorrozaContext.s_UserAgent == null || TorrozaContext.s_UserAgent.length() <= 0)) {
                conn.setRequestProperty("User-Agent", TorrozaContext.s_UserAgent);
            }
            HttpUtils.setCookies(conn);
            out = conn.getOutputStream();
            // Writing the body opens the request; the parameters form the whole form-encoded body.
            out.write(params.getBytes("UTF-8"));
            HttpUtils.saveCookies(conn, TAG);
            reportStatus = conn.getResponseCode();
            TorrozaLog.i(TAG, "Report upload status = " + reportStatus);
        } catch (Exception ex) {
            TorrozaLog.i(TAG, "Report upload exception: " + ex.getMessage() + ":" + ex.toString());
        } finally {
            try {
                // Only 200 and 201 count as success; any other code, or the initial -1, takes the
                // rollback path.
                if ((reportStatus == HttpURLConnection.HTTP_OK)
                        || (reportStatus == HttpURLConnection.HTTP_CREATED)) {

                    reportSucceeded = true;
                    TorrozaLog
                            .i(TAG, "sent this time: reqs:" + report.reqs.size() + " disp:"
                                    + report.displays.size() + " clicks:" + report.clicks.size());
                    totalReqs += report.reqs.size();
                    totalDisplays += report.displays.size();
                    totalClicks += report.clicks.size();
                } else {
                    TorrozaLog.i(TAG, "submission failed, rollback");
                }
                // Reached on success, on a non-success status and after an upload exception, so
                // ReportManager always learns the outcome unless the logging above throws.
                ReportManager.reportFlushFinished(reportSucceeded);
            } catch (Exception e) {
                TorrozaLog.e(TAG, "commit block failed", e);
            } finally {
                // Errors while closing the stream or disconnecting are swallowed so that cleanup
                // never hides the upload result.
                try {
                    if (out != null) {
                        out.close();
                        TorrozaLog.d(TAG, "close out");
                    }
                } catch (Exception ex) {
                }
                try {
                    if (conn != null) {
                        conn.disconnect();
                        TorrozaLog.d(TAG, "disconnect connection");
                    }
                } catch (Exception ex) {
                }
            }
        }
    }
}
