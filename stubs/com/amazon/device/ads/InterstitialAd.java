/* Stand-in for the Amazon Mobile Ads SDK's InterstitialAd: no ad server here, every request answers no-fill and it is never ready. */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void setTimeout(int ms) {
	}

	public void loadAd(AdTargetingOptions options) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad("No fill"));
	}

	/** Nothing is ever loaded, so nothing is shown. */
	public boolean showAd() {
		return false;
	}
}
