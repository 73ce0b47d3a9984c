/* Stand-in for the Amazon Mobile Ads SDK's AdLayout: a plain View; no ad server here, every request answers no-fill. */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdLayout extends View {
	private AdListener listener;

	public AdLayout(Context context, AdSize size) {
		super(context);
	}

	public void setTimeout(int ms) {
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdTargetingOptions options) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad("No fill"));
	}

	public void destroy() {
	}
}
