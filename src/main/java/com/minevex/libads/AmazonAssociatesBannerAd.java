package com.minevex.libads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.minevex.utils.Utils;

/**
 * Amazon Associates banner: a "Shop at Amazon" link of the slot's size that opens Amazon's page
 * tagged with the associate id. It needs no ad server, so it is always there to show.
 */
public class AmazonAssociatesBannerAd {
	TextView view;

	/**
	 * The activity is kept by the click listener for startActivity.
	 */
	public AmazonAssociatesBannerAd(final Activity activity, String id, BannerAdSlot.BannerSize size) {
		// The id goes into the tag parameter unchanged: tag-1 gives the page ending in ?tag=tag-1.
		final String url = "https://www.amazon.com/?tag=" + id;
		view = new TextView(activity);
		view.setText("Shop at Amazon");
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.BLACK);
		view.setBackgroundColor(Color.rgb(255, 153, 0));
		// These are minimums in px, converted from the slot's dp. A BANNER at xhdpi is at least
		// 640x100 px, and the view can grow past that.
		view.setMinWidth(Utils.dpToPixel(BannerAdSlot.getWidth(size), activity));
		view.setMinHeight(Utils.dpToPixel(BannerAdSlot.getHeight(size), activity));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the page in whatever app handles ACTION_VIEW for it.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}

	public View getView() {
		return view;
	}

	// The link is the same every time: there is nothing to load again.
	public void refresh() {
	}
}
