/* Stand-in for the Smaato SDK's InterstitialAdListener: callbacks of an interstitial. */
package com.smaato.soma.interstitial;

public interface InterstitialAdListener {
	void onFailedToLoadAd();

	void onReadyToShow();

	void onWillClose();

	void onWillOpenLandingPage();

	void onWillShow();
}
