/*
 * Forwards Millennial Media request results to an AdSlot: a completed request is reported as a
 * load and a failed one as a failure for MILLENIAL_MEDIA, while the overlay, tap and caching
 * callbacks do nothing.
 */
package com.minevex.libads;

import com.minevex.libads.AdSlot.Provider;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

public class MMAdListener implements RequestListener {

	AdSlot adSlot;

	public MMAdListener(AdSlot adSlot) {
		this.adSlot = adSlot;
	}

	@Override
	public void MMAdOverlayClosed(MMAd ad) {

	}

	@Override
	public void MMAdOverlayLaunched(MMAd ad) {

	}

	@Override
	public void onSingleTap(MMAd ad) {

	}
	@Override
	public void MMAdRequestIsCaching(MMAd ad) {

	}
	@Override
	public void requestCompleted(MMAd ad) {
		adSlot.onAdLoadedForProvider(Provider.MILLENIAL_MEDIA);
	}
	@Override
	public void requestFailed(MMAd ad, MMException error) {
		adSlot.OnAdFailedToLoadForProvider(Provider.MILLENIAL_MEDIA);
	}
}
