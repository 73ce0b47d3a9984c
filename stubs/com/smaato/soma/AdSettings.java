/* Stand-in for the Smaato SDK's AdSettings: the settings of a banner or interstitial; no ad server here, so they are not kept. */
package com.smaato.soma;

public class AdSettings {
	public void setPublisherId(int publisherId) {
	}

	public void setAdspaceId(int adspaceId) {
	}

	public void setAdType(AdType adType) {
	}

	public void setAdDimension(AdDimension adDimension) {
	}
}
