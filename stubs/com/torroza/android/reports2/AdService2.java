/* Stand-in for the Torroza SDK's per-position report service: keeps the position and the ad guid; nothing is reported. */
package com.torroza.android.reports2;

import com.torroza.android.TorrozaAdView;
import com.torroza.android.v2.TagInfo;

public class AdService2 {
    public String position;
    private String aGuid;

    public void readyToReport() {
    }

    public void setAdView(TorrozaAdView adView) {
    }

    public void setAGuid(String aGuid) {
        this.aGuid = aGuid;
    }

    public String getAGuid() {
        return aGuid;
    }

    public void setRTB(String priceUnit, String buyer) {
    }

    public void addAdNetRequest(TagInfo tagInfo) {
    }
}
