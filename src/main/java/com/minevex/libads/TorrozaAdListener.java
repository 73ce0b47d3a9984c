/*
 * Reports each Torroza load outcome to the AdSlot passed at construction. For interstitials of
 * type TorrozaInterstitialAd, it first updates their ready flag, so isReady on that ad matches the
 * latest outcome by the time the slot is told.
 */
package com.minevex.libads;

import com.torroza.android.TorrozaAdView;
import com.torroza.android.TorrozaAdViewListener;
import com.torroza.android.TorrozaInterstitial;
import com.torroza.android.TorrozaInterstitialListener;

/**
 * Routes Torroza banner and interstitial callbacks to the owning slot as TORROZA load results. All
 * other events are ignored.
 */
public class TorrozaAdListener implements TorrozaAdViewListener, TorrozaInterstitialListener {
	/**
	 * The slot that receives every TORROZA success and failure from this listener.
	 */
	AdSlot adSlot;
	
	public TorrozaAdListener(AdSlot adSlot) {
		super();
		this.adSlot = adSlot;
	}

	@Override
	public void onFailedToReceiveAd(TorrozaAdView adView) {
		// Banner failure and success are reported without any local state, unlike the interstitial
		// callbacks below.
		adSlot.OnAdFailedToLoadForProvider(AdSlot.Provider.TORROZA);
	}

	@Override
	public void onReceiveAd(TorrozaAdView adView) {
		adSlot.onAdLoadedForProvider(AdSlot.Provider.TORROZA);
	}

	@Override
	public void onResize(TorrozaAdView adView, int exposeWidth, int exposeHeight) {

	}

	@Override
	public void onPresentScreen(TorrozaAdView adView) {

	}

	@Override
	public void onDismissScreen(TorrozaAdView adView) {

	}

	@Override
	public void onHide(TorrozaAdView adView) {

	}

	@Override
	public void onInterstitialDismiss(TorrozaInterstitial interstitial) {

	}

	@Override
	public void onInterstitialDisplay(TorrozaInterstitial interstitial) {

	}

	@Override
	public void onInterstitialFailedToReceive(TorrozaInterstitial interstitial) {
		// Only TorrozaInterstitialAd tracks readiness, so other interstitial types skip the flag
		// but are still reported to the slot.
		if(interstitial instanceof TorrozaInterstitialAd){
		TorrozaInterstitialAd nad = (TorrozaInterstitialAd)interstitial;
		nad.setReady(false);
		}
		
		adSlot.OnAdFailedToLoadForProvider(AdSlot.Provider.TORROZA);
		
	}

	@Override
	public void onInterstitialReceived(TorrozaInterstitial interstitial) {
		// Marks the ad ready before notifying the slot, so a slot that checks isReady while
		// handling the load already sees true.
		if(interstitial instanceof TorrozaInterstitialAd){
		TorrozaInterstitialAd nad = (TorrozaInterstitialAd)interstitial;
		nad.setReady(true);
		}
		adSlot.onAdLoadedForProvider(AdSlot.Provider.TORROZA);
		
	}

	/**
	 * Closing a resized banner changes no load state, so nothing is reported.
	 */
	@Override
	public void onResizeClosed(TorrozaAdView adView) {

	}

}
