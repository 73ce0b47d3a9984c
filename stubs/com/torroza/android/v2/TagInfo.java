/* Stand-in for the Torroza SDK's ad request record. */
package com.torroza.android.v2;

import com.torroza.android.rules.AdTag;

public class TagInfo {
    public String pru;
    public String buyer;
    int status;
    long timestamp;
    AdTag tag;
    long responseTime;

    public TagInfo(int status, long timestamp, AdTag tag) {
        this.status = status;
        this.timestamp = timestamp;
        this.tag = tag;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }
}
