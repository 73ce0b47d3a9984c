/* Stand-in for the Torroza SDK's ad request record: no report is stored or sent here, so only the price and buyer that Ad.java assigns are kept. */
package com.torroza.android.v2;

import com.torroza.android.rules.AdTag;

public class TagInfo {
    public String pru;
    public String buyer;

    public TagInfo(int status, long timestamp, AdTag tag) {
    }

    public void setResponseTime(long responseTime) {
    }
}
