/*
 * Forwards Smaato banner and interstitial results to the AdSlot given at construction as SMAATO
 * load success or failure; opening, showing and closing events do nothing.
 */
package com.minevex.libads;

import android.util.Log;

import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.exception.AdReceiveFailed;
import com.smaato.soma.interstitial.InterstitialAdListener;

public class SmaatoAdListener implements AdListenerInterface, InterstitialAdListener {

	AdSlot adSlot;
	public SmaatoAdListener(AdSlot adSlot) {
		super();
		this.adSlot = adSlot;
	}

	@Override
	public void onReceiveAd(AdDownloaderInterface sender, ReceivedBannerInterface newAd) throws AdReceiveFailed {

		// A delivered banner counts as loaded only when its error code is NO_ERROR; otherwise its
		// message is logged and failure is reported.
		if (newAd.getErrorCode() == ErrorCode.NO_ERROR) {
			adSlot.onAdLoadedForProvider(AdSlot.Provider.SMAATO);
		} else { // an Error occurred
			Log.d("SmaatoAdListener", newAd.getErrorMessage());
			adSlot.OnAdFailedToLoadForProvider(AdSlot.Provider.SMAATO);
		}

	}

	@Override
	public void onFailedToLoadAd() {
		adSlot.OnAdFailedToLoadForProvider(AdSlot.Provider.SMAATO);
	}

	@Override
	public void onReadyToShow() {
		// Interstitial readiness is reported to the slot as a successful load.
		adSlot.onAdLoadedForProvider(AdSlot.Provider.SMAATO);		
	}

	@Override
	public void onWillClose() {
		
	}

	@Override
	public void onWillOpenLandingPage() {
		
	}

	@Override
	public void onWillShow() {
		
	}

}
