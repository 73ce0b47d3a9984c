package com.minevex.libads;

import com.amazon.device.ads.AdListener;

/**
 * Passes Amazon load results on to the slot, always reporting the provider as AMAZON.
 */
public class AmazonAdListener implements AdListener {
	AdSlot adSlot;

	public AmazonAdListener(AdSlot slot) {
		adSlot = slot;
	}

	@Override
	public void onAdLoaded() {
		adSlot.onAdLoadedForProvider(AdSlot.Provider.AMAZON);
	}

	@Override
	public void onAdFailedToLoad(String errorMessage) {
		// The error text is dropped, so every failure counts the same.
		adSlot.OnAdFailedToLoadForProvider(AdSlot.Provider.AMAZON);
	}
}
