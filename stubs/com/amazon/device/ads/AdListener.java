/* Stand-in for the Amazon Mobile Ads SDK's ad listener: told whether an ad view's or interstitial's request loaded or failed. */
package com.amazon.device.ads;

public interface AdListener {
	void onAdLoaded();

	void onAdFailedToLoad(String errorMessage);
}
