/*
 * Runs one interstitial ad slot across several ad networks, trying them in a configured order.
 * setProviderOrder turns the order into a chain that starts and ends at Provider.NONE. setupAds
 * creates and immediately loads an ad object for each listed provider, and refreshAds walks the
 * chain until one provider shows an ad. Every show attempt reloads that provider, and listener
 * callbacks report loads and failures back through the AdSlot methods. Per-provider counts of
 * calls, loads, displays and failures are batched into analytics events, and onDestroy flushes
 * what remains.
 */
package com.minevex.libads;

import android.app.Activity;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.InterstitialAd;
import com.minevex.utils.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.smaato.soma.interstitial.Interstitial;

import java.util.ArrayList;
import java.util.HashMap;

public class InterstitialAdSlot implements AdSlot {

	/**
	 * Used whenever no order, or an empty one, is given.
	 */
	static final Provider [] defaultProviderOrder = {Provider.AMAZON, Provider.GOOGLE, Provider.MULTIBANNER_INTERSTITIAL, Provider.AMAZON_ASSOC};

	/**
	 * Read only when the Amazon object is created, so a change takes effect only if made before
	 * setupAds.
	 */
	public int AMZN_AD_TIMEOUT = 7000;
	/**
	 * Read only when the Smaato object is created in createAdObjectForProvider.
	 */
	public int SMAATO_PUBLISHER_ID = 0;

	InterstitialAd amznInterstitialAd;
	AmazonAssociatesInterstitialAd amznassocInterstitialAd;
	com.google.android.gms.ads.InterstitialAd googInterstitialAd;
	MMInterstitial mmInterstitialAd;
	Interstitial smaatoInterstitialAd;
	MultiBannerInterstitialAd multiBannerInterstitialAd;
	TorrozaInterstitialAd torrozaInterstitialAd;
	HouseInterstitialAd houseInterstitialAd;

	Activity parentActivity;

	AmazonAdListener amznAdListener;
	GoogleAdListener googAdListener;
	TorrozaAdListener torrozaAdListener;

	HashMap<Provider, String> providerIdMap;  // Holds the provider ad id corresponding to a provider type
	/**
	 * Successor of each provider in the chain: NONE maps to the first provider and the last maps
	 * back to NONE.
	 */
	HashMap<Provider, Provider> nextProviderMap;
	/**
	 * Providers in configured order, duplicates kept; each gets an ad object in setupAds.
	 */
	ArrayList<Provider> providers;
	/**
	 * Set by setupAds to the first provider in the chain that has an ad object.
	 */
	Provider currentlyLoadedProvider;

	/**
	 * When true, counts grow and are reported in steps of ten; onDestroy clears it so each count
	 * update flushes the remaining total instead, and onResume sets it again.
	 */
	public boolean incrementProviderCounts = true;

	/**
	 * Per-provider counts not yet reported; each is reset to zero after its analytics event.
	 */
	HashMap<Provider, Integer> providerCalledCountMap;
	HashMap<Provider, Integer> providerLoadedCountMap;
	HashMap<Provider, Integer> providerDisplayedCountMap;
	HashMap<Provider, Integer> providerFailedCountMap;

	public InterstitialAdSlot(Activity activity) { 
		setParentActivity(activity);
		providerIdMap = new HashMap<Provider, String>();

		providerCalledCountMap = new HashMap<Provider, Integer>();
		providerLoadedCountMap = new HashMap<Provider, Integer>();
		providerDisplayedCountMap = new HashMap<Provider, Integer>();
		providerFailedCountMap = new HashMap<Provider, Integer>();

		setupDefaultProviderIds();
	}

	public void setupDefaultProviderIds() {
		providerIdMap.put(Provider.AMAZON, "YOUR_AMAZON_APP_KEY");
		providerIdMap.put(Provider.AMAZON_ASSOC, "YOUR_AMAZON_APP_KEY");
		providerIdMap.put(Provider.GOOGLE, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
		providerIdMap.put(Provider.MILLENIAL_MEDIA, "YOUR_MM_INTERSTITIAL_APID");
		providerIdMap.put(Provider.SMAATO,"0");
		providerIdMap.put(Provider.MULTIBANNER_INTERSTITIAL,"");
		providerIdMap.put(Provider.TORROZA,"interstitial");
	}

	/**
	 * Ids are read only when ad objects are created, so set them before setupAds. A null id is
	 * ignored, and the Amazon key is also stored as the AMAZON_ASSOC id.
	 */
	public void setProviderId(Provider p, String id) {
		if (id != null) {
			providerIdMap.put(p, new String(id));
			if (p == Provider.AMAZON) {
				providerIdMap.put(Provider.AMAZON_ASSOC, id);
			}
		}
	}

	private void setParentActivity(Activity activity) {
		parentActivity = activity;
	}

	/**
	 * Example: {AMAZON, GOOGLE, SMAATO} gives NONE->AMAZON, AMAZON->GOOGLE, GOOGLE->SMAATO,
	 * SMAATO->NONE. A repeated provider keeps only its later successor, so {AMAZON, GOOGLE,
	 * AMAZON} yields NONE->AMAZON->NONE with GOOGLE unreachable.
	 */
	public void setProviderOrder(Provider[] list) {
		if (list == null || list.length == 0) {
			setProviderOrder(defaultProviderOrder);
			return;
		}

		providers = new ArrayList<Provider>();
		nextProviderMap = new HashMap<Provider,Provider>();
		nextProviderMap.put(Provider.NONE,list[0]);
		providers.add(list[0]);

		for (int i = 0; i < list.length - 1; i++) {
			providers.add(list[i+1]);
			nextProviderMap.put(list[i],list[i+1]);
		}

		//now last to NONE
		nextProviderMap.put(list[list.length - 1], Provider.NONE);
	}

	/**
	 * Returns null for NONE and for any provider whose object has not been created; setupAds
	 * treats null as no ad available.
	 */
	Object getViewForProvider(Provider p) {
		Object view = null;

		switch (p) {
		case AMAZON:
			view = amznInterstitialAd;
			break;
		case GOOGLE:
			view = googInterstitialAd;
			break;
		case AMAZON_ASSOC:
			view = amznassocInterstitialAd;
			break;
		case MILLENIAL_MEDIA:
			view = mmInterstitialAd;
			break;
		case SMAATO:
			view = smaatoInterstitialAd;
			break;
		case MULTIBANNER_INTERSTITIAL:
			view = multiBannerInterstitialAd;
			break;
		case TORROZA:
			view = torrozaInterstitialAd;
			break;
		case HOUSE_ADS:
			view = houseInterstitialAd;
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * A provider listed twice is created and loaded twice, the second object replacing the first.
	 */
	private void createAdObjects() {
		for (Provider p : providers) {
			createAdObjectForProvider(p);
		}
	}
	/**
	 * Builds the provider's ad object with its id from providerIdMap, then starts its first load.
	 */
	private void createAdObjectForProvider(Provider p) {
		String id = providerIdMap.get(p);
		switch (p) {
		case AMAZON:
			amznAdListener = new AmazonAdListener(this);
			// The key goes to the static AdRegistration, so it applies to the whole Amazon SDK
			// rather than only this object.
			AdRegistration.setAppKey(id);
			amznInterstitialAd = new InterstitialAd(parentActivity);
			amznInterstitialAd.setListener(amznAdListener);
			amznInterstitialAd.setTimeout(AMZN_AD_TIMEOUT);
			break;
		case GOOGLE:
			googAdListener = new GoogleAdListener(this);
			googInterstitialAd = new com.google.android.gms.ads.InterstitialAd(parentActivity);
			googInterstitialAd.setAdUnitId(id);
			googInterstitialAd.setAdListener(googAdListener);
			break;
		case AMAZON_ASSOC:
			amznassocInterstitialAd = new AmazonAssociatesInterstitialAd(parentActivity, id);
			break;
		case MILLENIAL_MEDIA:
			mmInterstitialAd  = new MMInterstitial(parentActivity);
			mmInterstitialAd.setApid(id);
			mmInterstitialAd.setListener(new MMAdListener(this));
			break;
		case SMAATO:
			smaatoInterstitialAd = new Interstitial(parentActivity);
			smaatoInterstitialAd.getAdSettings().setPublisherId(SMAATO_PUBLISHER_ID);
			// The Smaato id must be numeric, since Integer.parseInt throws NumberFormatException
			// otherwise.
			smaatoInterstitialAd.getAdSettings().setAdspaceId(Integer.parseInt(id));
			smaatoInterstitialAd.setInterstitialAdListener(new SmaatoAdListener(this));
			break;
		case MULTIBANNER_INTERSTITIAL:
			multiBannerInterstitialAd = new MultiBannerInterstitialAd(parentActivity);
			multiBannerInterstitialAd.setId(id);
			multiBannerInterstitialAd.setupAds();
			break;
		case TORROZA:
			torrozaAdListener = new TorrozaAdListener(this);
			// The literal is passed instead of the mapped id, so setProviderId has no effect for
			// TORROZA.
			torrozaInterstitialAd = new TorrozaInterstitialAd("interstitial",parentActivity, torrozaAdListener);
			// Turning off the static auto-display setting leaves showing the ad to
			// showAdForProvider.
			TorrozaInterstitialAd.setAutoDisplay(false);
			break;
		case HOUSE_ADS:
			houseInterstitialAd = new HouseInterstitialAd(parentActivity);
			houseInterstitialAd.setupAds();
			break;
		default:
		}
		loadAdForProvider(p);
	}

	/**
	 * Counts a call for every non-null provider, including AMAZON_ASSOC and
	 * MULTIBANNER_INTERSTITIAL, which need no explicit load here, and NONE, which falls to the
	 * default case.
	 */
	public void loadAdForProvider(Provider p) {
		if (p != null) {
			updateProviderCalledCount(p);
			switch (p) {
			case AMAZON:
				amznInterstitialAd.loadAd(new AdTargetingOptions().enableGeoLocation(true));
				break;
			case GOOGLE:
				googInterstitialAd.loadAd(new AdRequest.Builder().build());
				break;
			case AMAZON_ASSOC:
				break;
			case MILLENIAL_MEDIA:
				MMRequest mmreq = new MMRequest();
				mmInterstitialAd.setMMRequest(mmreq);
				mmInterstitialAd.fetch();
				break;
			case SMAATO:
				smaatoInterstitialAd.asyncLoadNewBanner();
				break;
			case MULTIBANNER_INTERSTITIAL:
				break;
			case TORROZA:
				torrozaInterstitialAd.getNewAd(parentActivity, torrozaAdListener);
				break;
			default:	
				// House ads exist only when configured as a provider
				if (houseInterstitialAd != null) {
					houseInterstitialAd.loadNewAd();
				}
			} //switch
		} //if
	}  // loadadforprovider

	/**
	 * Returns whether an ad was displayed. AMAZON and AMAZON_ASSOC report this from showAd; the
	 * others check readiness and show only a ready ad. Whatever the outcome, the provider is
	 * loaded again, so a failed attempt also starts a fresh request.
	 */
	public boolean showAdForProvider(Provider p) {
		boolean shown = false;
		if (p != null) {
			switch (p) {
			case AMAZON:
				shown = amznInterstitialAd.showAd();
				break;
			case GOOGLE:
				shown = googInterstitialAd.isLoaded();
				if (shown) {
					googInterstitialAd.show();
				}
				break;
			case AMAZON_ASSOC:
				shown = amznassocInterstitialAd.showAd();
				break;
			case MILLENIAL_MEDIA:
				shown = mmInterstitialAd.isAdAvailable();
				if (shown) {
					mmInterstitialAd.display();
				}
				break;
			case SMAATO:
				shown = smaatoInterstitialAd.isInterstitialReady();
				if (shown) { 
					smaatoInterstitialAd.show();
				}
				break;
			case MULTIBANNER_INTERSTITIAL:
				shown = multiBannerInterstitialAd.isReady();
				if (shown) {
					multiBannerInterstitialAd.show();
				}
				break;
			case TORROZA:
				shown = torrozaInterstitialAd.isReady();
				if (shown) {
					torrozaInterstitialAd.display();
				}
				break;
			case HOUSE_ADS:
				shown = houseInterstitialAd.isReady();
				if (shown) {
					houseInterstitialAd.show();
				}
				break;
			default:

			}

			if (shown) {
				updateProviderDisplayedCount(p);
			}
		} // if
		//This will now trigger reload of ad for the provider.
		loadAdForProvider(p);

		return shown;
	}  // showAdForProvider

	/**
	 * Falls back to the default order when none was set, creates and loads every ad object, then
	 * follows the chain from NONE to the first provider with an object; the loop also ends on
	 * returning to NONE.
	 */
	public void setupAds() {
		if (providers == null || providers.size() == 0) {
			setProviderOrder(defaultProviderOrder);
		}
		createAdObjects();
		Provider p = Provider.NONE;
		Object view = null;
		do {
			p = nextProviderMap.get(p);
			view = getViewForProvider(p);
		} while (p != Provider.NONE && view == null);

		if (view != null) { // means, we found a proper ad
			currentlyLoadedProvider = p;
		}
	}

	/**
	 * Needs setupAds first, since the chain and ad objects are built there. Stops at the first
	 * provider that shows an ad; if none does, the walk reaches NONE, whose failed show still
	 * triggers a load and counts a call for NONE.
	 */
	public void refreshAds() {
		// Go through the ad providers like we did in setupAds
		// but find one that shows an ad
		Provider p = Provider.NONE;

		do {
			p = nextProviderMap.get(p);
		} while (!showAdForProvider(p) && p!= Provider.NONE);
	}

	private void updateProviderCalledCount(Provider p) {
		updateProviderCount(p,"InterstitialCalled", providerCalledCountMap);
	}
	private void updateProviderLoadedCount(Provider p) {
		updateProviderCount(p,"InterstitialLoaded", providerLoadedCountMap);	
	}
	private void updateProviderDisplayedCount(Provider p) {
		updateProviderCount(p,"InterstitialDisplayed", providerDisplayedCountMap);
	}
	private void updateProviderFailedCount(Provider p) {
		updateProviderCount(p,"InterstitialFailed", providerFailedCountMap);
	}

	/**
	 * Example with counting on: a stored 9 becomes 10, and 10 % 10 == 0, so an event named from
	 * the provider's XML name and the action is sent with value 10 and the count resets to 0. With
	 * counting off, a nonzero count such as 7 is sent as 7 and reset. Without a tracker nothing is
	 * sent or reset.
	 */
	private void updateProviderCount(Provider p,String action, HashMap<Provider, Integer> countMap) {
		Integer count = countMap.get(p);
		if (count == null) {
			count = Integer.valueOf(0);
		}
		if (incrementProviderCounts) {
			count++;
		}
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		if (tracker != null) {
			// Send an update every 10 calls or every time if we are forcing
			final int REPORTING_STEP = 10;
			if (count.intValue() != 0) {
				if (!incrementProviderCounts
						|| (incrementProviderCounts && (count.intValue() % REPORTING_STEP) == 0)) {
					String pname = AdUtils.getXmlNameForProvider(p);
					String actionName = new String(pname + "_" + action);
					// The provider's id labels the event, or the text null when it has none.
					String label  = providerIdMap.get(p) != null?
							providerIdMap.get(p):
							new String("null");
					tracker.trackEvent(actionName,
							label,
							incrementProviderCounts?REPORTING_STEP:count.intValue());
					count = 0;
				}
			}
		}
		countMap.put(p,count);

	}

	/**
	 * Run with counting off, so each of the four counts per provider is sent once if nonzero and
	 * then zeroed.
	 */
	private void sendProviderCounts() {
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		if (tracker != null) {
			if (providers != null) {
				for (Provider p : providers) {
					updateProviderCalledCount(p);
					updateProviderLoadedCount(p);
					updateProviderFailedCount(p);
					updateProviderDisplayedCount(p);
				} // for
			} //if (providers)
		} // if tracker
	} // sendProviderCounts

	public void onResume() {
		incrementProviderCounts = true;
	}

	public void onPause() {
	}

	public void onStop() {

	}

	public void onDestroy() {
		// Counting must be off first, or sendProviderCounts would add one to each count instead of
		// flushing it.
		incrementProviderCounts = false;
		sendProviderCounts();
	}

	/**
	 * Called by provider listeners such as MMAdListener; synchronized on this slot, so these two
	 * callbacks never update the counts at the same time.
	 */
	@Override
	public synchronized void OnAdFailedToLoadForProvider(Provider p) {
		// increment failed count for provider
		updateProviderFailedCount(p);
	}

	@Override
	public synchronized void onAdLoadedForProvider(Provider p) {
		updateProviderLoadedCount(p);
	}


}  // InterstitialAdSlot
