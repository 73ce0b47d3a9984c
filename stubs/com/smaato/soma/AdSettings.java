/* Stand-in for the Smaato SDK's AdSettings: the settings of a banner or interstitial; no ad server here, so they are only kept. */
package com.smaato.soma;

public class AdSettings {
	private int publisherId;
	private int adspaceId;
	private AdType adType;
	private AdDimension adDimension;

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}

	public void setAdspaceId(int adspaceId) {
		this.adspaceId = adspaceId;
	}

	public void setAdType(AdType adType) {
		this.adType = adType;
	}

	public void setAdDimension(AdDimension adDimension) {
		this.adDimension = adDimension;
	}
}
