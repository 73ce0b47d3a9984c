/*
 * Shows a dialog interstitial that fills a grid with promoted apps. Each tile is an icon, a name
 * and a small rating bar, and tapping it passes the app's package name to Utils.showApp. The apps
 * and title start as built-in defaults that HouseAdsConfig can replace. setupAds() creates that
 * fetcher, which calls setupAds(true) when done, and setup then builds the dialog from the screen
 * size. show displays the dialog only after setup has completed, and loadNewAd rebuilds the grid
 * with fresh random picks without fetching again.
 */
package com.minevex.libads;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.minevex.utils.UrlImageView;
import com.minevex.utils.Utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

////////////////////////////////////////////
// House Interstitial Ads class
////////////////////////////////////////////
public class HouseInterstitialAd {

	enum OptoMode {
		AD_NUM, AD_SIZE;
	}

	/**
	 * One promotable app: the package name used as the click target, the display name, the icon
	 * URL and a rating shown on a five-star bar. The three-argument constructor uses a rating of
	 * 4.0.
	 */
	public static class AppInfo {
		String pkgName;
		String appName;
		String iconUrl;
		float rating;

		public AppInfo(String p, String n, String u) {
			this(p, n, u, 4.0f);
		}

		public AppInfo(String p, String n, String u, float r) {
			pkgName = new String(p);
			appName = new String(n);
			iconUrl = new String(u);
			rating = r;
		}
	}

	/**
	 * Builds the three views of one tile. The icon and name share a listener that hands the
	 * package name to Utils.showApp.
	 */
	class AppView {
		TextView name;
		UrlImageView icon;
		RatingBar rating;

		public AppView(Activity act, AppInfo a) {
			final String pkg = new String(a.pkgName);
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.showApp(false, parentActivity, pkg);
				}
			};

			name = new TextView(act);
			name.setText(a.appName);
			name.setOnClickListener(clickListener);

			icon = new UrlImageView(act);
			URL url = null;
			try {
				url = new URL(a.iconUrl);
			} catch (Exception e) {

			}
			// A malformed or empty icon URL leaves url null, and the bundled default icon is shown
			// instead.
			if (url != null) {
				icon.setImageURL(url);
			} else {
				icon.setImageDrawable(act.getResources().getDrawable(
						R.drawable.default_icon));
			}
			icon.setOnClickListener(clickListener);

			rating = new RatingBar(parentActivity, null,
					android.R.attr.ratingBarStyleSmall);
			// Disabled so the bar only displays the value. Quarter-star steps let a rating such as
			// 3.75 show exactly.
			rating.setEnabled(false);
			rating.setNumStars(5);
			rating.setStepSize(0.25f);
			rating.setRating(a.rating);
		}

		UrlImageView getIcon() {
			return icon;
		}

		TextView getText() {
			return name;
		}

		RatingBar getRating() {
			return rating;
		}
	}

	Dialog parentDialog;
	LinearLayout topLayout;
	Activity parentActivity;
	String title;
	int totalWidth = 0;
	int totalHeight = 0;
	/**
	 * False while setup rebuilds the dialog and true once the content is set; show checks it.
	 */
	boolean isReady = false;
	/**
	 * The number of tile rows. Zero means the next setup computes it from the screen height and
	 * keeps that value for later calls.
	 */
	int verticalAdLayers = 0;
	/**
	 * Never empty: it starts with four entries, and setupApps ignores null or empty lists. This
	 * keeps rand.nextInt(apps.size()) in setupHorizontalLayout valid.
	 */
	private ArrayList<AppInfo> apps;
	Random rand;

	public HouseInterstitialAd(Activity a) {
		parentActivity = a;
		apps = new ArrayList<AppInfo>();
		apps.add(new AppInfo("com.minevex.theoddnewsapp",
				"The Odd News App",
				"http://www.ads-vendor.example/icons/oddnews.png"));
		apps.add(new AppInfo("com.minevex.dailycomic",
				"Daily Comic", "http://www.ads-vendor.example/icons/dailycomic.png"));
		apps.add(new AppInfo("com.minevex.thegossipapp",
				"The Gossip App", "http://www.ads-vendor.example/icons/gossipapp.png"));
		apps.add(new AppInfo("com.minevex.fashionista",
				"Fashionista", "http://www.ads-vendor.example/icons/fashionista.png"));
		title = new String("Awesome mPoint Apps !");
		rand = new Random();
	}

	public void setupApps(ArrayList<AppInfo> applist) {
		if (applist != null && applist.size() > 0)
			apps = applist;
	}

	public void setTitle(String t) {
		if (t != null && !t.equals(""))
			title = new String(t);
	}

	/**
	 * Rebuilds the whole dialog on each call. It refreshes the screen size, adds a right-aligned
	 * close-button row, then adds one horizontal tile row per vertical layer.
	 */
	public void setup() {
		isReady = false;
		findDimensions();
		parentDialog = new Dialog(parentActivity);
		parentDialog.setTitle(title);
		final Dialog dialog = parentDialog;

		topLayout = new LinearLayout(parentActivity);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setGravity(Gravity.CENTER);

		LinearLayout imgContainerLayout = new LinearLayout(parentActivity);
		imgContainerLayout.setGravity(Gravity.RIGHT);
		ImageView imgView = new ImageView(parentActivity);
		imgView.setImageResource(R.drawable.discard);
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
			}
		});
		imgContainerLayout.addView(imgView);
		LinearLayout.LayoutParams lli = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lli.gravity = Gravity.RIGHT;
		imgContainerLayout.setLayoutParams(lli);
		topLayout.addView(imgContainerLayout, lli);

		// Rows fill the height left after reserving 150 dp. Example: a screen 1280 px tall, with
		// 150 dp as 300 px and a unit height of 200 px, gives (1280 - 300) / 200 = 4 rows after
		// integer division. A result of zero or less builds no rows.
		if (verticalAdLayers == 0)
			verticalAdLayers = (totalHeight - Utils.dpToPixel(150, parentActivity))
					/ Utils.dpToPixel(AdUtils.HOUSE_INTERSTITIAL_UNIT_HEIGHT,
							parentActivity);
		for (int i = 0; i < verticalAdLayers; i++) {
			LinearLayout l = new LinearLayout(parentActivity);
			l.setOrientation(LinearLayout.HORIZONTAL);
			topLayout.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.gravity = Gravity.CENTER;
			l.setLayoutParams(ll);
			l.setGravity(Gravity.CENTER);
			setupHorizontalLayout(l);
			topLayout.addView(l, ll);
		}

		parentDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		parentDialog.setContentView(topLayout);
		parentDialog.setCancelable(true);
		isReady = true;
	}

	/**
	 * Fills one row with as many fixed-size tiles as fit the screen width; for example, 720 px
	 * with 160 px units gives 4. Each tile picks a random app, so one row can show the same app
	 * more than once.
	 */
	public void setupHorizontalLayout(LinearLayout hl) {
		final int numApps = totalWidth
				/ Utils.dpToPixel(AdUtils.HOUSE_INTERSTITIAL_UNIT_WIDTH,
						parentActivity);
		LinearLayout.LayoutParams ll;
		for (int i = 0; i < numApps; i++) {
			if (i != numApps - 1) {
				ll = new LinearLayout.LayoutParams(Utils.dpToPixel(
						AdUtils.HOUSE_INTERSTITIAL_UNIT_WIDTH, parentActivity),
						Utils.dpToPixel(
								AdUtils.HOUSE_INTERSTITIAL_UNIT_HEIGHT,
								parentActivity));
			} else {
				ll = new LinearLayout.LayoutParams(Utils.dpToPixel(
						AdUtils.HOUSE_INTERSTITIAL_UNIT_WIDTH, parentActivity),
						Utils.dpToPixel(
								AdUtils.HOUSE_INTERSTITIAL_UNIT_HEIGHT,
								parentActivity));
			}
			LinearLayout adLayout = new LinearLayout(parentActivity);
			adLayout.setOrientation(LinearLayout.VERTICAL);
			AppInfo appinfo = apps.get(rand.nextInt(apps.size()));
			AppView appview = new AppView(parentActivity, appinfo);
			// The icon is square, with the unit width on both sides, and the name and rating are
			// stacked below it.
			LinearLayout.LayoutParams lli = new LinearLayout.LayoutParams(Utils.dpToPixel(
					AdUtils.HOUSE_INTERSTITIAL_UNIT_WIDTH, parentActivity),
					Utils.dpToPixel(AdUtils.HOUSE_INTERSTITIAL_UNIT_WIDTH,
							parentActivity));
			adLayout.addView(appview.getIcon(), lli);
			LinearLayout.LayoutParams llt = new LinearLayout.LayoutParams(
					Utils.dpToPixel(AdUtils.HOUSE_INTERSTITIAL_UNIT_WIDTH,
							parentActivity),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			adLayout.addView(appview.getText(), llt);
			LinearLayout.LayoutParams llr = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			adLayout.addView(appview.getRating(), llr);
			hl.addView(adLayout, ll);
		}
	}

	public void setupAds() {
		setupAds(false);
	}

	/**
	 * False starts the remote config fetch, which calls back here with true. True builds the
	 * dialog at once from the current title and apps.
	 */
	public void setupAds(boolean atInit) {
		if (!atInit) {
			HouseAdsConfig cfg = new HouseAdsConfig(this, parentActivity.getApplication().getPackageName());
			cfg.fetchApplyConfigAndSetupAds();
		} else {
			setup();
		}
	}

	public boolean isReady() {
		return isReady;
	}

	public void show() {
		if (isReady() && parentDialog != null) {
			parentDialog.show();
		}
	}

	public void loadNewAd() {
		setupAds(true);
	}

	/**
	 * A value set here before setup overrides the row count computed from the height.
	 */
	public void setVerticalAdLayers(int x) {
		verticalAdLayers = x;
	}

	public void addVerticalAdLayer() {
		verticalAdLayers++;
	}

	/**
	 * Copies the display size into totalWidth and totalHeight and reports whether it changed. Only
	 * the width is compared, so the height is refreshed only together with a width change.
	 */
	public boolean findDimensions() {
		boolean changed = false;
		DisplayMetrics metrics = (parentActivity).getResources()
				.getDisplayMetrics();
		if (metrics.widthPixels != totalWidth) {
			totalWidth = metrics.widthPixels;
			totalHeight = metrics.heightPixels;
			changed = true;
		}
		return changed;
	}

}
