/*
 * Relays Google ad load outcomes to the owning slot, always tagged as the GOOGLE provider.
 */
package com.minevex.libads;

import com.google.android.gms.ads.AdListener;

public class GoogleAdListener extends AdListener {
	AdSlot adSlot;
	
	public GoogleAdListener(AdSlot slot) {
		adSlot = slot;
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		// The error code is dropped, so the slot sees every failure the same way.
		adSlot.OnAdFailedToLoadForProvider(AdSlot.Provider.GOOGLE);
	}			
	
	@Override
	public void onAdLoaded() {
		adSlot.onAdLoadedForProvider(AdSlot.Provider.GOOGLE);
	}			
}
