/* Stand-in for the Amazon Mobile Ads SDK's AdTargetingOptions: no ad server here, so the options are not kept. */
package com.amazon.device.ads;

public class AdTargetingOptions {
	public AdTargetingOptions enableGeoLocation(boolean enable) {
		return this;
	}
}
