/*
 * Builds a dialog that holds a grid of MREC-size banner slots sized to the screen, and shows it as
 * an interstitial. setId and the provider map decide which ad networks are used and in what order.
 * setup copies that order and hands it to each slot, rotating it one place per slot so that
 * neighbouring slots start with different providers. setupAds builds the grid and starts loading
 * every slot. show refreshes the slots, rebuilds everything when the screen width has changed, and
 * does nothing until setup has set isReady.
 */
package com.minevex.libads;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minevex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MultiBannerInterstitialAd {
	enum OptoMode {
		AD_NUM, AD_SIZE
	}

	static final AdSlot.Provider[] defaultProviderOrder = { AdSlot.Provider.AMAZON, AdSlot.Provider.GOOGLE,
			AdSlot.Provider.AMAZON_ASSOC, };
	LinearLayout topLayout;
	Dialog parentDialog;

	/**
	 * Screen size in pixels from the last findDimensions call. It is zero at first, so the first
	 * read counts as a change whenever the width is non-zero.
	 */
	int totalWidth = 0, totalHeight = 0;
	boolean isReady = false;

	/**
	 * Zero means setup derives the row count from the screen height; any other value fixes it.
	 */
	int verticalAdLayers = 0;

	/**
	 * originalProviders is the configured order, and providers is a working copy that setup
	 * rotates, so each rebuild starts again from the configured order.
	 */
	AdSlot.Provider[] originalProviders = defaultProviderOrder, providers = defaultProviderOrder;

	/**
	 * Holds ids per provider, including providers that are not in the order; every entry is passed
	 * to every slot.
	 */
	HashMap<AdSlot.Provider, String> providerIdMap;

	ArrayList<BannerAdSlot> bannerAdSlots;

	Activity parentActivity;

	public MultiBannerInterstitialAd(Activity activity) {
		super();
		parentActivity = activity;
		this.bannerAdSlots = new ArrayList<BannerAdSlot>();

		providerIdMap = new HashMap<AdSlot.Provider, String>();
		setupDefaultProviderIds();
	}

	public void setupDefaultProviderIds() {
		providerIdMap.put(AdSlot.Provider.AMAZON, "YOUR_AMAZON_APP_KEY");
		providerIdMap.put(AdSlot.Provider.AMAZON_ASSOC, "YOUR_AMAZON_APP_KEY");
		providerIdMap.put(AdSlot.Provider.GOOGLE, "YOUR_ADMOB_AD_UNIT_ID");
		providerIdMap.put(AdSlot.Provider.MILLENIAL_MEDIA, "YOUR_MILLENNIAL_MEDIA_ID");
		providerIdMap.put(AdSlot.Provider.SMAATO, "YOUR_SMAATO_PUBLISHER_ID");
	}

	/**
	 * Rebuilds the dialog and grid from the current dimensions and provider order. Slots go into
	 * bannerAdSlots, which destroys and drops those of the earlier dialog first.
	 */
	public void setup() {

		findDimensions();
		for (BannerAdSlot b : bannerAdSlots)
			b.onDestroy();
		bannerAdSlots.clear();

		// Copy rather than alias, since leftRotateProviders shifts providers in place and would
		// otherwise reorder originalProviders.
		providers = new AdSlot.Provider[originalProviders.length];
		for (int i = 0; i < originalProviders.length; i++)
			providers[i] = originalProviders[i];

		parentDialog = new Dialog(parentActivity);
		parentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Captured as final so the close button dismisses this dialog even after a later setup
		// replaces parentDialog.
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

		LinearLayout.LayoutParams lli = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lli.gravity = Gravity.RIGHT;

		imgContainerLayout.setLayoutParams(lli);
		topLayout.addView(imgContainerLayout, lli);

		
		// NOTE: This integer division takes into account the padding of 50 dp at the top and bottom
		// calculate number of vertical layers required, unless set, from the current height
		int layers = verticalAdLayers;
		// Example with assumed conversions: on a 1920 px high screen where 100 dp is 300 px and
		// the MREC height is 750 px, (1920 - 300) / 750 gives 2 rows.
		if (layers == 0)
			layers = (totalHeight - Utils.dpToPixel(100, parentActivity)) / Utils.dpToPixel(AdUtils.MREC_HEIGHT, parentActivity);

		for (int i = 0; i < layers; i++) {
			LinearLayout l = new LinearLayout(parentActivity);

			l.setOrientation(LinearLayout.HORIZONTAL);
			topLayout.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll.gravity = Gravity.CENTER;

			l.setLayoutParams(ll);
			l.setGravity(Gravity.CENTER);

			setupHorizontalLayout(l);

			topLayout.addView(l, ll);
		}

		parentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		parentDialog.setContentView(topLayout);

		parentDialog.setCancelable(true);
		// Set only here, so show does nothing until setup or setupAds has run once.
		isReady = true;
	}

	/**
	 * Fills one row with as many MREC slots as fit the width; for example, 1080 px of width with a
	 * 900 px MREC gives 1 slot, and a width below one MREC leaves the row empty.
	 */
	public void setupHorizontalLayout(LinearLayout hl) {

		BannerAdSlot.BannerSize size = BannerAdSlot.BannerSize.MREC;

		// calculate number of ads that can be placed horizontally-wise
		int numBannerAds = totalWidth / Utils.dpToPixel(AdUtils.MREC_WIDTH, parentActivity);

		for (int i = 0; i < numBannerAds; i++) {

			LinearLayout.LayoutParams ll;
			if (i != numBannerAds - 1) {
				size = BannerAdSlot.BannerSize.MREC;
				ll = new LinearLayout.LayoutParams(Utils.dpToPixel(AdUtils.MREC_WIDTH, parentActivity), Utils.dpToPixel(AdUtils.MREC_HEIGHT,
						parentActivity));
			} else {
				size = BannerAdSlot.BannerSize.MREC;
				ll = new LinearLayout.LayoutParams(Utils.dpToPixel(AdUtils.MREC_WIDTH, parentActivity), Utils.dpToPixel(AdUtils.MREC_HEIGHT,
						parentActivity));
			}
			LinearLayout adLayout = new LinearLayout(parentActivity);
			hl.addView(adLayout, ll);

			BannerAdSlot b = new BannerAdSlot(parentActivity, size);
			setupBannerAdSlot(b, adLayout);

			bannerAdSlots.add(b);

			// Rotates after the slot got the order, so with providers A, B, C the next slots get
			// B, C, A and then C, A, B, continuing across rows.
			leftRotateProviders();
		}
	}

	/**
	 * Attaches the container, passes every provider id, and then passes the current rotation of
	 * providers.
	 */
	public void setupBannerAdSlot(BannerAdSlot b, LinearLayout adLayout) {
		b.setAdLayout(adLayout);

		Iterator<Map.Entry<AdSlot.Provider, String>> it = providerIdMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<AdSlot.Provider, String> pairs = it.next();
			b.setProviderId(pairs.getKey(), pairs.getValue());

		}

		b.setProviderOrder(providers);
	}

	/**
	 * Parses comma-separated name:id pairs into the configured order and the id map; null or empty
	 * input changes nothing. An entry is dropped if it lacks exactly one colon, if its name maps
	 * to NONE, or if its id is empty and none is stored. A provider listed twice appears twice in
	 * the order and keeps the later id. The change applies at the next setup.
	 */
	public void setId(String completeId) {
		if (completeId == null || completeId.equals(""))
			return;

		completeId = completeId.trim();
		String[] ids = completeId.split(",");
		originalProviders = new AdSlot.Provider[ids.length];
		int currentIndex = 0;
		for (int i = 0; i < ids.length; i++) {
			// The -1 limit keeps a trailing empty id, so "name:" yields two tokens and falls back
			// to the stored id.
			String[] tokens = ids[i].split(":", -1);
			if (tokens.length == 2) {
				String pr = tokens[0].trim();
				String id = tokens[1].trim();
				AdSlot.Provider p = AdUtils.getProviderFromXmlName(pr);
				if (p != AdSlot.Provider.NONE) {
					if (id == null || id.equals(""))
						id = providerIdMap.get(p);
					// set Ids here
					if (id != null && !id.equals("")) {
						originalProviders[currentIndex++] = p;
						providerIdMap.put(p, id);
					}
				}
			}
		}
		// Example: three entries with one dropped leave currentIndex at 2, so the array is cut to
		// its first 2 providers.
		if (originalProviders.length != currentIndex) {
			AdSlot.Provider[] tmp = originalProviders;
			originalProviders = new AdSlot.Provider[currentIndex];
			for (int i = 0; i < currentIndex; i++)
				originalProviders[i] = tmp[i];
		}
	}

	/**
	 * Builds the same name:id list that setId parses, in list order. Null providers and providers
	 * without an id are skipped, and the result is "" when nothing remains.
	 */
	public String createId(ArrayList<AdSlot.Provider> providers, HashMap<AdSlot.Provider, String> ids) {
		if (providers == null || ids == null)
			return null;

		String s = new String("");

		for (int i = 0; i < providers.size(); i++) {
			AdSlot.Provider p = providers.get(i);
			if (p == null)
				continue;

			String id = ids.get(p);
			if (id == null)
				continue;
			s += (AdUtils.getXmlNameForProvider(p) + ":" + id + ",");
		}

		if (s.equals(""))
			return s;

		// Drops the comma added after the last pair.
		s = s.substring(0, s.length() - 1);

		return s;
	}

	private void setSubProviderId(AdSlot.Provider p, String id) {
		if (id != null)
			providerIdMap.put(p, new String(id));
	}

	/**
	 * Copies the given array so later changes to it leave the order alone; null keeps the current
	 * order.
	 */
	private void setProviderOrder(AdSlot.Provider[] plist) {
		if (plist == null)
			return;

		originalProviders = new AdSlot.Provider[plist.length];

		for (int i = 0; i < plist.length; i++)
			originalProviders[i] = plist[i];
	}

	public void setupAds() {
		setup();

		for (BannerAdSlot b : bannerAdSlots) {
			b.setupAds();
		}
	}

	public boolean isReady() {
		return isReady;
	}

	public void show() {
		if (isReady()) {
			// Refresh first: after a width change it builds a new dialog, which is the one to show.
			this.refreshAds();
			if (parentDialog != null)
				parentDialog.show();
		}
	}

	/**
	 * A width change rebuilds the dialog and slots through setupAds, and every current slot is
	 * then refreshed.
	 */
	private void refreshAds() {
		if (this.findDimensions())
			setupAds();

		for (BannerAdSlot banner : this.bannerAdSlots) {
			banner.refreshAds();
		}
	}

	// this entry point will allow direct setting of the no of vertical ad layers
	public void setVerticalAdLayers(int x) {
		this.verticalAdLayers = x;
	}

	public void addVerticalAdLayer() {
		this.verticalAdLayers++;
	}

	/**
	 * Moves the first provider to the end in place; null or empty arrays are left alone.
	 */
	public synchronized void leftRotateProviders() {
		if (this.providers == null || this.providers.length == 0)
			return;
		AdSlot.Provider firstProvider = this.providers[0];
		for (int i = 1; i < providers.length; i++) {
			providers[i - 1] = providers[i];
		}
		providers[providers.length - 1] = firstProvider;
	}

	/**
	 * Only the width is compared and the height is updated along with it, so a change in height
	 * alone returns false.
	 */
	public boolean findDimensions() {
		boolean changed = false;
		DisplayMetrics metrics = parentActivity.getResources().getDisplayMetrics();
		if (metrics.widthPixels != this.totalWidth) {
			totalWidth = metrics.widthPixels;
			totalHeight = metrics.heightPixels;
			changed = true;
		}
		return changed;
	}

}
