/* Stand-in for the Millennial Media SDK's MMAdView: a plain View; no ad server here, every request answers no-fill. */
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MMAdView extends View implements MMAd {
	private RequestListener listener;

	public MMAdView(Context context) {
		super(context);
	}

	public void setApid(String apid) {
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void setWidth(int width) {
	}

	public void setHeight(int height) {
	}

	public void setMMRequest(MMRequest request) {
	}

	public void getAd() {
		new Handler(Looper.getMainLooper()).post(() -> listener.requestFailed(this, new MMException("No fill")));
	}
}
