/* Stand-in for the Torroza SDK's display report record. */
package com.torroza.android.reports2;

public class AdDisplay {
    String position;
    String tagId;
    String priceUnit;
    String buyer;

    public AdDisplay(String position, String tagId) {
        this.position = position;
        this.tagId = tagId;
    }

    public void setRTB(String priceUnit, String buyer) {
        this.priceUnit = priceUnit;
        this.buyer = buyer;
    }
}
