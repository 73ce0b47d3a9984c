/* Stand-in for the Torroza SDK's click report record: no report is stored or sent here, so the values are not kept. */
package com.torroza.android.reports2;

public class AdClick {
    public AdClick(String position, String tagId, String aguid) {
    }
}
