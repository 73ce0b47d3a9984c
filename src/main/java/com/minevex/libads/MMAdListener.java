package com.minevex.libads;

import com.minevex.libads.AdSlot.Provider;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

/**
 * Passes Millennial Media load results on to the slot as loaded or failed counts. All other
 * callbacks are ignored.
 */
public class MMAdListener implements RequestListener {

	AdSlot adSlot;

	public MMAdListener(AdSlot adSlot) {
		this.adSlot = adSlot;
	}

	@Override
	public void MMAdOverlayClosed(MMAd arg0) {

	}

	@Override
	public void MMAdOverlayLaunched(MMAd arg0) {

	}

	@Override
	public void onSingleTap(MMAd arg0) {

	}
	@Override
	public void MMAdRequestIsCaching(MMAd arg0) {

	}
	@Override
	public void requestCompleted(MMAd arg0) {
		adSlot.onAdLoadedForProvider(Provider.MILLENIAL_MEDIA);
	}
	@Override
	public void requestFailed(MMAd arg0, MMException arg1) {
		adSlot.OnAdFailedToLoadForProvider(Provider.MILLENIAL_MEDIA);
	}
}
