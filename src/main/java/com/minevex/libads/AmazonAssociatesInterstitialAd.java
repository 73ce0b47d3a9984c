package com.minevex.libads;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * Amazon Associates interstitial: the associates banner, at MREC size, in a dialog.
 */
public class AmazonAssociatesInterstitialAd {
	Activity parentActivity;
	Dialog dialog;

	public AmazonAssociatesInterstitialAd(Activity activity, String id) {
		parentActivity = activity;
		// The dialog is built once and shown again by each showAd.
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new AmazonAssociatesBannerAd(activity, id, BannerAdSlot.BannerSize.MREC).getView());
		// The back key dismisses it, so the ad needs no close button.
		dialog.setCancelable(true);
	}

	// Always ready: shows the dialog unless the activity is going away.
	public boolean showAd() {
		// Returns false without showing while the activity is finishing.
		if (parentActivity.isFinishing())
			return false;
		dialog.show();
		return true;
	}
}
