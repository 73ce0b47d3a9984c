/* Stand-in for the Millennial Media SDK's MMInterstitial: no ad server here, every request answers no-fill and no ad is ever available. */
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MMInterstitial implements MMAd {
	private RequestListener listener;

	public MMInterstitial(Context context) {
	}

	public void setApid(String apid) {
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void setMMRequest(MMRequest request) {
	}

	public void fetch() {
		new Handler(Looper.getMainLooper()).post(() -> listener.requestFailed(this, new MMException("No fill")));
	}

	public boolean isAdAvailable() {
		return false;
	}

	/** Nothing is ever available, so nothing is shown. */
	public void display() {
	}
}
