/* Stand-in for the Smaato SDK's Interstitial: no ad server here, every request answers no-fill and it is never ready. */
package com.smaato.soma.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;

public class Interstitial {
	private final AdSettings adSettings = new AdSettings();
	private InterstitialAdListener listener;

	public Interstitial(Context context) {
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void asyncLoadNewBanner() {
		new Handler(Looper.getMainLooper()).post(() -> listener.onFailedToLoadAd());
	}

	public boolean isInterstitialReady() {
		return false;
	}

	/** Nothing is ever ready, so nothing is shown. */
	public void show() {
	}
}
