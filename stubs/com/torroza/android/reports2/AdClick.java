/* Stand-in for the Torroza SDK's click report record. */
package com.torroza.android.reports2;

public class AdClick {
    String position;
    String tagId;
    String aguid;

    public AdClick(String position, String tagId, String aguid) {
        this.position = position;
        this.tagId = tagId;
        this.aguid = aguid;
    }
}
