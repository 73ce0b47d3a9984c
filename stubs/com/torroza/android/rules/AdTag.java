/* Stand-in for the Torroza SDK's ad tag (one ad network entry of a position's rule). */
package com.torroza.android.rules;

public class AdTag {
    public boolean useSDK;
    public String adRequestUrl;
    public String tagId;
    public String networkId;
    public String siteId;
}
