package com.minevex.libads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.minevex.libads.AdSlot.Provider;
import com.minevex.libads.BannerAdSlot.BannerSize;
import com.minevex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class MultiBannerAdSlot {
	
	/**
	 * Each banner slot gets this order rotated by one position more than the slot before it.
	 */
	static final Provider [] defaultProviderOrder = {Provider.AMAZON, Provider.GOOGLE, Provider.AMAZON_ASSOC};
	enum OptoMode {
		AD_NUM,
		AD_SIZE
	}
	
	LinearLayout topLayout;
	Activity parentActivity;
	HashMap<Provider, String> providerIdMap;  // Holds the provider ad id corresponding to a provider type
	LinearLayout parentAdLayout;

	int totalWidth = 0;
	int totalHeight = 0;
	int verticalAdLayers = 0;
	
	ArrayList <BannerAdSlot> bannerAdSlots;
	
	/**
	 * originalProviders holds the configured order. providers is a working copy that is rotated as
	 * banners are created, and setup resets it from originalProviders.
	 */
	Provider [] originalProviders = defaultProviderOrder;
	Provider [] providers = defaultProviderOrder;
	
	MultiBannerAdSlot (Activity activity) {
		parentActivity = activity;
		bannerAdSlots = new ArrayList <BannerAdSlot>();
		// Kept in insertion order, so each slot gets AMAZON before AMAZON_ASSOC: setting AMAZON in
		// a BannerAdSlot also sets AMAZON_ASSOC, and the associates id must win.
		providerIdMap = new LinkedHashMap<Provider, String>();
		setupDefaultProviderIds();

	}

	public void setupDefaultProviderIds() {
		providerIdMap.put(Provider.AMAZON, "YOUR_AMAZON_APP_KEY");
		providerIdMap.put(Provider.AMAZON_ASSOC, "YOUR_AMAZON_APP_KEY");
		providerIdMap.put(Provider.GOOGLE, "YOUR_ADMOB_BANNER_AD_UNIT_ID");
		providerIdMap.put(Provider.MILLENIAL_MEDIA, "YOUR_MM_BANNER_APID");
		providerIdMap.put(Provider.SMAATO,"0");
	}

	public void setAdLayout(LinearLayout layout) {	
		parentAdLayout = layout;
	}

	/**
	 * Recreates the rows every time it is called, dropping the slots of earlier calls, whose views
	 * are no longer shown; their unsent analytics counts go out first, as at onDestroy.
	 * parentAdLayout must already be set.
	 */
	public void setup() {
		findDimensions();
		onDestroy();
		bannerAdSlots.clear();
		// set the base layout for the ad the size of the screen	

		providers = new Provider[originalProviders.length];
		for (int i = 0; i< originalProviders.length; i++) {
			providers[i] = originalProviders[i];
		}

		topLayout = new LinearLayout (parentActivity);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setGravity(Gravity.CENTER);

		// A non-zero value set through setVerticalAdLayers or addVerticalAdLayer takes precedence
		// over this width-based choice.
		int layers = verticalAdLayers;
		if (layers == 0) {
			// Two rows if the screen is wider than a leaderboard, otherwise one
			layers = 
					totalWidth>Utils.dpToPixel(AdUtils.LEADERBOARD_WIDHT,parentActivity)?2:1;

		}

		for (int i = 0; i < layers; i++) {
			LinearLayout row = new LinearLayout (parentActivity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			topLayout.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;

			row.setLayoutParams(params);
			row.setGravity(Gravity.CENTER);

			setupHorizontalLayout(row);
			topLayout.addView(row,params);
		}

		parentAdLayout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		params.gravity = Gravity.CENTER;
		parentAdLayout.addView(topLayout,params);

	}

	public void setupHorizontalLayout(LinearLayout horizontalLayout) {
		//Number of banner ads we can fit horizontally
		int numBannerAds = totalWidth / Utils.dpToPixel(AdUtils.BANNER_WIDTH,parentActivity);
		
		for (int i = 0; i < numBannerAds; i++) {
			BannerAdSlot.BannerSize size;
			LinearLayout.LayoutParams params;
			if (i != numBannerAds - 1) {
				size = BannerSize.BANNER;
				params = new LinearLayout.LayoutParams (Utils.dpToPixel(AdUtils.BANNER_WIDTH, parentActivity),
						Utils.dpToPixel(AdUtils.BANNER_HEIGHT, parentActivity));
			} else {
				// We are at the last banner ad for this row
				 size = BannerSize.BANNER;

				params = new LinearLayout.LayoutParams
						(Utils.dpToPixel(AdUtils.BANNER_WIDTH, parentActivity),
						Utils.dpToPixel(AdUtils.BANNER_HEIGHT, parentActivity));
			}
			LinearLayout adLayout = new LinearLayout (parentActivity);
			horizontalLayout.addView(adLayout,params);
			BannerAdSlot b = new BannerAdSlot(parentActivity,size);
			setupBannerAdSlot(b,adLayout);
			bannerAdSlots.add(b);
			// Rotate the providers so we do not use the same one
			leftRotateProviders();
		}
	}

	public void setupBannerAdSlot(BannerAdSlot b, LinearLayout adLayout) {
		b.setAdLayout(adLayout);
		
		Iterator <HashMap.Entry<Provider, String>> it = providerIdMap.entrySet().iterator(); 
		while (it.hasNext()) {
			HashMap.Entry<Provider, String> pairs = it.next();
			b.setProviderId(pairs.getKey(), pairs.getValue());
		}
		// The slot receives the current rotation. This relies on setProviderOrder building its own
		// list rather than keeping this array, since the array is rotated right after.
		b.setProviderOrder(providers);	
	}

	public void setProviderId(Provider p, String id) {
		if (id != null) {
			providerIdMap.put(p, new String(id));
			// as in BannerAdSlot and InterstitialAdSlot, the Amazon key also serves as the associates id
			if (p == Provider.AMAZON)
				providerIdMap.put(Provider.AMAZON_ASSOC, id);
		}
	}

	/**
	 * A null list is ignored. The change takes effect on the next setup.
	 */
	public void setProviderOrder(Provider[] plist) {
		if (plist != null) {
			originalProviders = new Provider[plist.length];
			for (int i = 0; i < plist.length; i++) {
				originalProviders[i] = plist[i];
			}
		}
	}

	public void setupAds() {
		setup();
		for (BannerAdSlot b: bannerAdSlots) {
			b.setupAds();
		}
	} //setupAds

	/**
	 * Rebuilds the layout only when the screen width has changed, for example after a rotation.
	 * Otherwise it just refreshes the existing slots.
	 */
	public void refreshAds() {
		if (findDimensions()) {
			setupAds();
		}
			
		for (BannerAdSlot b: bannerAdSlots) {
			b.refreshAds();
		}

	} // refreshAds

	public void onResume() {
		for (BannerAdSlot b: bannerAdSlots) {
			b.onResume();
		}
	}

	public void onPause() {
		for (BannerAdSlot b: bannerAdSlots) {
			b.onPause();
		}
	}

	public void onStop() {
		for (BannerAdSlot b: bannerAdSlots) {
			b.onStop();
		}
	}

	public void onDestroy() {
		for (BannerAdSlot b: bannerAdSlots) {
			b.onDestroy();
		}
	}
	
	public void setVerticalAdLayers(int layers) {
		verticalAdLayers = layers;
	}
	
	public void addVerticalAdLayer() {
		verticalAdLayers++;
	}
	
	/**
	 * Example: [AMAZON, GOOGLE, AMAZON_ASSOC] becomes [GOOGLE, AMAZON_ASSOC, AMAZON].
	 */
	public synchronized void leftRotateProviders() {
		if (providers == null || providers.length == 0) {
			return;
		}
		Provider firstProvider = providers[0];
		for (int i = 1; i < providers.length; i++) {
			providers[i-1] = providers[i];
		}
		providers[providers.length - 1] = firstProvider;
	}
	
	
	/**
	 * Only a width change counts as a change. A height change alone is not recorded.
	 */
	public boolean findDimensions() {
		boolean changed = false;
		DisplayMetrics metrics = parentActivity.getResources().getDisplayMetrics();
		if (metrics.widthPixels != totalWidth) {
			totalWidth = metrics.widthPixels;
			totalHeight = metrics.heightPixels;
 
			changed = true;
		}
		return changed;
	}
	
	/**
	 * Returns the banner height in pixels if the given height (in pixels) can hold a banner,
	 * otherwise 0.
	 */
	public int canUtilizeHeight(int heightpx) {
		int height = 0;
		int bannerpx = Utils.dpToPixel(AdUtils.BANNER_HEIGHT, parentActivity);
		if (heightpx >= bannerpx) {
			height = bannerpx;
		}
		return height;
	}

}
