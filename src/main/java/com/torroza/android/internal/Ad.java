/*
 * Base class for a single ad. It holds the ad's HTML, size, tag, view, listener and switcher, and
 * exposes hooks such as prepare, display and getLayout for subclasses to override. Interstitial
 * mode is not stored: each check asks torrozaContext whether interstitialLayout() is non-null, and
 * then the size becomes MATCH_PARENT and no switcher is returned. Request, display and click
 * events go through the optional AdService2 to ReportManager. When a Task is attached, that Task
 * is reported in place of a freshly built AdClick or AdDisplay. Static helpers convert colours to
 * and from hex text.
 */
package com.torroza.android.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.torroza.android.TorrozaActivity;
import com.torroza.android.TorrozaAdView;
import com.torroza.android.TorrozaAdViewListener;
import com.torroza.android.reports2.AdClick;
import com.torroza.android.reports2.AdDisplay;
import com.torroza.android.reports2.AdService2;
import com.torroza.android.reports2.ReportManager;
import com.torroza.android.rules.AdTag;
import com.torroza.android.v2.TagInfo;
import com.torroza.android.v2.Task;

public abstract class Ad {

    protected TorrozaContext torrozaContext;

    protected String adHtml;
    protected int width;
    protected int height;

    protected AdLayout adLayout;

    protected long responseTime;
    protected AdTag tag;
    protected TorrozaAdView torrozaAdView;
    /**
     * May be null; every method that uses it checks for null first, so an ad without a service
     * simply reports nothing.
     */
    protected final AdService2 service;

    protected TorrozaAdSwitcher torrozaAdSwitcher;
    protected TorrozaAdViewListener torrozaAdViewListener;

    /**
     * Set together by setRTB; they are added to reports only when both are non-empty.
     */
    private String priceUnit;
    private String buyer;
    // Visibility
    public volatile boolean isAdViewed = false;
    /**
     * Captured once at construction; every TagInfo built by addRequestToReport carries this same
     * time.
     */
    protected final long timestamp = ReportManager.getTimestamp();
    /**
     * When non-null, click and display reporting pass this task to ReportManager instead of
     * building AdClick or AdDisplay objects.
     */
    public Task task;

    protected Ad(TorrozaContext torrozaContext, AdService2 service) {
        this.torrozaContext = torrozaContext;
        this.service = service;
        // The service is marked ready to report at construction only for interstitials; a null
        // service or context skips this.
        if (service != null) {
            if (torrozaContext != null) {
                if (torrozaContext.interstitialLayout() != null) { 
                    service.readyToReport();
                }
            }
        }
    }

    public abstract AdLayout getLayout(Activity activity);

    /**
     * Called when an activity started by this ad has finished.
     */
    public boolean activityFinished(Intent data) {
        return false;
    }

    /**
     * Called when an activity started by this ad is starting.
     */
    public void init(TorrozaActivity torrozaActivity) {
    }

    // mraid
    protected void mm4rmRestored() {
        torrozaContext.mm4rmRestored(this);
    }

    protected boolean mm4rmExpanded() {
        return torrozaContext.mm4rmExpanded(this);
    }
    
    protected  void SDKAdVisible(boolean adVisible) {
        torrozaContext.SDKAdVisible(adVisible);
    }
    
    public void setAdView(TorrozaAdView adview) {
        if (service != null) {
            service.setAdView(adview);
        }
    }

    public boolean display() {
        return false;
    }

    public void setTag(AdTag tag) {
        this.tag = tag;
    }

    public String getHtml() {
        return adHtml;
    }

    /**
     * Unlike the constructor, this and the other context-based methods dereference torrozaContext
     * without a null check.
     */
    public String getPosition() {
        return torrozaContext.getPosition();
    }

    public int getWidth() {
        // Interstitials fill their parent, so the stored width is ignored and MATCH_PARENT (-1) is
        // returned instead.
        boolean interstitial = torrozaContext.interstitialLayout() != null;
        if (interstitial) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return this.width;
    }

    public int getHeight() {
        boolean interstitial = torrozaContext.interstitialLayout() != null;
        if (interstitial) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return this.height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public TorrozaAdView getTorrozaAdView() {
        return torrozaAdView;
    }

    public void setTorrozaAdView(TorrozaAdView torrozaAdView) {
        this.torrozaAdView = torrozaAdView;
    }

    public TorrozaAdViewListener getTorrozaListener() {
        return torrozaAdViewListener;
    }

    public void setTorrozaListener(TorrozaAdViewListener torrozaAdViewListener) {
        this.torrozaAdViewListener = torrozaAdViewListener;
    }

    public void setSwitcher(TorrozaAdSwitcher torrozaAdSwitcher) {
        this.torrozaAdSwitcher = torrozaAdSwitcher;
    }

    public TorrozaAdSwitcher getSwitcher() {
        boolean interstitial = torrozaContext.interstitialLayout() != null;
        // no switcher for interstitials or SDK ads
        if (!interstitial && !tag.useSDK) {
            return torrozaAdSwitcher;
        }
        return null;
    }

    public void setRTB(String priceUnit, String buyer) {
        this.priceUnit = priceUnit;
        this.buyer = buyer;
    }

    public void setAttributes(Integer bg, Integer fg, String align) {
    }
    
    public void setAGuid(String aguid) {
        if (service != null) {
            service.setAGuid(aguid);
        }
    }

    public void readyToReport() {
        if (service != null) {
            service.readyToReport();
        }
    }

    // interstitial
    public boolean isInterstitial() {
        return torrozaContext.interstitialLayout() != null;
    }

    /**
     * Prepares the ad for display.
     * 
     * @return 0 means OK
     */
    public int prepare(String data) {
        return 0;
    }

    /**
     * Reads the URL from the argument, not from this ad's own tag field.
     */
    public final String getRequestURL(AdTag tag) {
        return tag.adRequestUrl;
    }

    public static boolean isMraid(String html) {
        // check to see if it is an MRAID ad
        return html != null && html.indexOf("mraid.js") != -1;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(final long responseTime) {
        this.responseTime = responseTime;
    }

    protected void addRequestToReport(int status, AdTag tag) {
        if (service != null) {
            // The TagInfo gets this ad's construction timestamp and status. When both RTB values
            // are set, the price unit and buyer are also pushed to the service.
            TagInfo tagInfo = new TagInfo(status, timestamp, tag);
            if (!TextUtils.isEmpty(priceUnit) && !TextUtils.isEmpty(buyer)) {
                service.setRTB(priceUnit, buyer);
                tagInfo.pru = priceUnit;
                tagInfo.buyer = buyer;
            }
            tagInfo.setResponseTime(responseTime);
            service.addAdNetRequest(tagInfo);
        }
    }

    protected boolean addClickToReport() {
        if (service != null) {
            if (task == null) {
                final AdClick click = new AdClick(service.position, tag == null ? null : tag.tagId,
                        service.getAGuid());
                // Only this branch returns ReportManager's result; the Task branch reports and
                // then falls through to false.
                return ReportManager.addClickEvent(service, click);
            } else {
                TorrozaLog.d("Ad.addDisplayToReport using Task");
                ReportManager.addClickEvent(service, task);
            }
        }
        return false;
    }

    /**
     * Synchronized on this ad. Returns the AdDisplay that was reported, or null when there is no
     * service or a Task was reported instead.
     */
    public synchronized AdDisplay addDisplayToReport() {
        AdDisplay display = null;
        if (service != null) {
            if (task != null) {
                TorrozaLog.d("Ad.addDisplayToReport using Task");
                ReportManager.addDisplayEvent(service, task);
            } else {
                display = new AdDisplay(service.position, tag == null ? null : tag.tagId);
                if (!TextUtils.isEmpty(priceUnit) && !TextUtils.isEmpty(buyer)) {
                    display.setRTB(priceUnit, buyer);
                }
                ReportManager.addDisplayEvent(service, display);
            }
        }
        return display;
    }

    // static helper functions
    public static boolean readyToReport(TorrozaAdView torrozaAdView) {
        return torrozaAdView.readyToReport();
    }

    /**
     * JavaScript source that redefines alert, prompt and confirm as functions that do nothing.
     */
    public static String getJavascriptPopupBlocker() {
        return "function alert() {}; function prompt() {}; function confirm() {};";
    }

    /*
     * ***********************************************************************
     * ************************* COLOR HELP FUNCTIONS
     * ***********************************************
     * ***********************************************************************
     */

    // utility for BGColor, TextColor, etc.
    protected static void append(StringBuffer buf, String tag, Integer color) {
        // Writes the tag and then #RRGGBB built from the low 24 bits, dropping alpha. Example:
        // 0xFF336699 gives bytes 0x33, 0x66 and 0x99, so tag + "#336699" is appended. A null
        // colour appends nothing.
        if (color != null) {
            buf.append(tag);
            buf.append("#");
            // One buffer is reused for all three bytes; StringBuffer.append(char[]) copies the
            // characters immediately, so overwriting the buffer later leaves earlier output
            // intact.
            char[] hex = new char[2];
            buf.append(byteToHex((color.intValue() & 0x00ff0000) >> 16, hex));
            buf.append(byteToHex((color.intValue() & 0x0000ff00) >> 8, hex));
            buf.append(byteToHex(color.intValue() & 0x000000ff, hex));
        }
    }

    private static final String HEXDIGITS = "0123456789ABCDEF";

    /**
     * Uses only the low 8 bits of i and writes into the caller's array, which is also returned.
     * Example: 200 (0xC8) gives 'C' and '8'.
     */
    public static char[] byteToHex(int i, char hex[]) {
        hex[0] = HEXDIGITS.charAt((i & 0xF0) >> 4);
        hex[1] = HEXDIGITS.charAt(i & 0x0F);
        return hex;
    }

    @SuppressLint("DefaultLocale")
    public static int hexToInt(String hexString) {
        int result = 0;
        // Starts at index 1 to skip a leading character such as '#'. Example: "#1a2" becomes
        // "#1A2", then 1, then (1<<4)|10 = 26, then (26<<4)|2 = 418. A string of length 0 or 1
        // yields 0.
        for (int i = 1; i < hexString.length(); i++) {
            result = (result << 4) | HEXDIGITS.indexOf(hexString.toUpperCase().charAt(i));
        }
        return result;
    }

}
