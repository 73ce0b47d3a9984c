/* Stand-in for the Torroza SDK's display report record: no report is stored or sent here, so the values are not kept. */
package com.torroza.android.reports2;

public class AdDisplay {
    public AdDisplay(String position, String tagId) {
    }

    public void setRTB(String priceUnit, String buyer) {
    }
}
