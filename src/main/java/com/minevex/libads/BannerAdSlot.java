package com.minevex.libads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.minevex.utils.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.torroza.android.DefaultDeviceLocationImplementation;
import com.torroza.android.TorrozaAdManager;
import com.torroza.android.TorrozaAdView;
import com.smaato.soma.AdDimension;
import com.smaato.soma.AdType;
import com.smaato.soma.BannerView;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerAdSlot implements AdSlot{
	// Our custom enum to allow users to specify banner ad size
	public enum BannerSize {
		AUTO,
		BANNER,
		MREC,
		LEADERBOARD,
	};
	
	// Array with our default provider ordering.
	// Amazon, Google, Amazon Associates
	static final Provider[] defaultProviderOrder = 
			{ 	Provider.AMAZON,
				Provider.GOOGLE, 
				Provider.AMAZON_ASSOC, 
		};
					 

	// Google banner config
	public String GOOG_BANNER_AD_UNIT_ID = "YOUR_ADMOB_BANNER_AD_UNIT_ID";

	// Amazon app key
	public String AMZN_ID = "YOUR_AMAZON_APP_KEY";
	// milliseconds to wait for Amazon ad before moving to the next ad agency
	public int AMZN_AD_TIMEOUT = 7000;
	
	// Smaato banner config
	public int SMAATO_PUBLISHER_ID = 0;

	// these are the providers that will be used to show ads, in the order 
	// in which they should be tried
	ArrayList<Provider> providers;
	
	// This is the layout within which we will insert whatever we get as an ad
	LinearLayout adLayout;
	
	// store for the parent activity. We need this in the constructors for adagency objects.
	Activity parentActivity;
	
	// These are the adview objects we use
	AmazonAdListener amznAdListener;
	GoogleAdListener googAdListener;
	AdLayout amznadview;
	AmazonAssociatesBannerAd amznassoc;
	AdView adview;
	MMAdView mmadview;
	TorrozaAdView nexageadview;
	BannerView smaatoadview;
	
	// Which provider is currently loaded?
	Provider currentlyLoadedProvider;
	
	// mapping to which provider to try next if a provider fails
	HashMap<Provider, Provider> nextProviderMap;
	
	// Provider to Id mapping
	HashMap<Provider, String> providerIdMap;
	// Provider to AdCalledCount mapping
	HashMap<Provider, Integer> providerCalledCountMap;
	// Provider to AdLoadedCount mapping
	HashMap<Provider, Integer> providerLoadedCountMap;
	// Provider to AdFailedCount mapping
	HashMap<Provider, Integer> providerFailedCountMap;

	public boolean incrementProviderCounts = true;
	
	BannerSize bannerSize = BannerSize.AUTO;
	
	// constructor
	public BannerAdSlot(Activity activity, BannerSize size)
	{
		setParentActivity(activity);
		bannerSize = size;
		// create storage for provider to id mapping
		providerIdMap = new HashMap<Provider, String>();
		// create storage for provider to count mapping
		providerCalledCountMap = new HashMap<Provider, Integer>();
		providerLoadedCountMap = new HashMap<Provider, Integer>();
		providerFailedCountMap = new HashMap<Provider, Integer>();
	}
	
	// Width in dp for the given banner size
	public static int getWidth(BannerSize s)
	{
		// AUTO and any other value fall back to the standard banner width.
		return s == BannerSize.BANNER ? AdUtils.BANNER_WIDTH
				: s == BannerSize.MREC ? AdUtils.MREC_WIDTH
				: s == BannerSize.LEADERBOARD ? AdUtils.LEADERBOARD_WIDHT : AdUtils.BANNER_WIDTH;
	}
	
	// Height in dp for the given banner size
	public static int getHeight(BannerSize s)
	{
		// AUTO and any other value fall back to the standard banner height.
		return s == BannerSize.BANNER ? AdUtils.BANNER_HEIGHT
				: s == BannerSize.MREC ? AdUtils.MREC_HEIGHT
				: s == BannerSize.LEADERBOARD ? AdUtils.LEADERBOARD_HEIGHT : AdUtils.BANNER_HEIGHT;
	}
	
	public BannerAdSlot(Activity activity)
	{
		this(activity, BannerSize.AUTO);
	}
	
	public void setProviderId(Provider p, String id)
	{
		if (id != null) {
			// The Amazon key also serves as the Amazon Associates id. A null id is ignored and
			// leaves any earlier mapping in place.
			providerIdMap.put(p, new String(id));
			if (p == Provider.AMAZON)
				providerIdMap.put(Provider.AMAZON_ASSOC, id);
		}
	}
	
	// Set the parent activity which uses the ad slot
	private void setParentActivity(Activity activity)
	{
		parentActivity = activity;
	}
	
	// Set the layout in which ads will be inserted
	public void setAdLayout(LinearLayout layout)
	{
		adLayout = layout;
	}
	
	// Set the order in which ad providers should be called.
	// If this function is not called with a set of providers, then
	// we assume the following defaults: Amazon, Google, Amazon Associates.
	public void setProviderOrder(Provider[] list)
	{
		// A null or empty list falls back to the defaults, so the chain is never left without a
		// head.
		if (list == null || list.length == 0) {
			setProviderOrder(defaultProviderOrder);
			return;
		}
		
		// The order is kept twice: as a list, whose index gives priority in onAdLoadedForProvider,
		// and as a chain with NONE at both ends. For example, {AMAZON, GOOGLE} gives NONE->AMAZON,
		// AMAZON->GOOGLE and GOOGLE->NONE. If a provider appears twice, its later successor
		// overwrites the earlier one in the chain.
		providers = new ArrayList<Provider>();
		nextProviderMap = new HashMap<Provider, Provider>();
		nextProviderMap.put(Provider.NONE, list[0]);
		providers.add(list[0]);
		for (int i=0; i<(list.length-1); i++) {
			providers.add(list[i+1]);
			nextProviderMap.put(list[i], list[i+1]);
		}
		nextProviderMap.put(list[list.length-1], Provider.NONE);
	}

	// Get the view for a specific provider
	View getViewForProvider(Provider p)
	{
		View providerView = null;
		switch(p) {
		case TORROZA:
			providerView = nexageadview;
			break;
		case SMAATO:
			providerView = smaatoadview;
			break;
		case AMAZON:
			providerView = amznadview;
			break;
		case GOOGLE:
			providerView = adview;
			break;
		case AMAZON_ASSOC:
			// amznassoc must have been created by setupAds first, because getView is called on it.
			providerView = amznassoc.getView();
			break;
		case MILLENIAL_MEDIA:
			providerView = mmadview;
			break;
		default:
			break;
		}
		
		return providerView;
	}
	
	// Initialize all the providers
	private void createAdObjects()
	{
		for (Provider p: providers) {
			createAdObjectForProvider(p);
		}
	}
	
	// Initialize ad object for passed provider
	private void createAdObjectForProvider(Provider p)
	{
		String id = providerIdMap.get(p);
		
		switch (p) 
		{
		case TORROZA:
			{
				// Torroza position: body for MREC, banner otherwise
				String position;
				if (bannerSize == BannerSize.MREC) {
					position = new String("body");
				} else {
					position = new String("banner");
				}
				// An impression group is registered only for a non-empty id that differs from the
				// position name.
				if (id != null && !id.equals("") && (!id.equalsIgnoreCase(position))) {
					TorrozaAdManager.addImpressionGroup(position, id);
				}
				nexageadview = new TorrozaAdView(position, parentActivity);
				nexageadview.setBackgroundColor(Color.BLACK);
				nexageadview.setListener(new TorrozaAdListener(this));
				TorrozaAdManager.setLocationAwareness(new DefaultDeviceLocationImplementation(parentActivity));
			}
			break;
		case SMAATO:
			smaatoadview = new BannerView(parentActivity);
			smaatoadview.getAdSettings().setPublisherId(SMAATO_PUBLISHER_ID);
			// The Smaato adspace id must be numeric. A null or non-numeric id makes parseInt
			// throw.
			smaatoadview.getAdSettings().setAdspaceId(Integer.parseInt(id));
			smaatoadview.addAdListener(new SmaatoAdListener(this));
			smaatoadview.setLocationUpdateEnabled(true);
			break;
		case AMAZON:
			amznAdListener = new AmazonAdListener(this);
			// The app key is registered globally with the Amazon SDK, not per view.
			AdRegistration.setAppKey(id);
			// AUTO keeps SIZE_AUTO. The explicit sizes match the dp values used elsewhere in this
			// class.
			AdSize amznadsize = AdSize.SIZE_AUTO;
			if (bannerSize ==  BannerSize.BANNER)
				amznadsize = AdSize.SIZE_320x50;
			else if (bannerSize ==BannerSize.MREC)
				amznadsize = AdSize.SIZE_300x250;
			else if (bannerSize == BannerSize.LEADERBOARD)
				amznadsize = AdSize.SIZE_728x90;
			amznadview = new AdLayout(parentActivity, amznadsize);
			amznadview.setTimeout(AMZN_AD_TIMEOUT);
			amznadview.setListener(amznAdListener);				
			break;
		case GOOGLE:
			googAdListener = new GoogleAdListener(this);
			// AUTO maps to SMART_BANNER, which adapts to the screen width.
			com.google.android.gms.ads.AdSize googadsize = com.google.android.gms.ads.AdSize.SMART_BANNER;
			if (bannerSize == BannerSize.BANNER)
				googadsize = com.google.android.gms.ads.AdSize.BANNER;
			else if (bannerSize == BannerSize.MREC)
				googadsize = com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
			else if (bannerSize == BannerSize.LEADERBOARD)
				googadsize = com.google.android.gms.ads.AdSize.LEADERBOARD;
			adview = new AdView(parentActivity);
			adview.setAdSize(googadsize);
			adview.setAdUnitId(id);
			adview.setAdListener(googAdListener);
			break;
		case AMAZON_ASSOC:
			amznassoc = new AmazonAssociatesBannerAd(parentActivity, id, bannerSize);
			break;
		case MILLENIAL_MEDIA:
			MMSDK.initialize(parentActivity);
			mmadview = new MMAdView(parentActivity);
			mmadview.setApid(id);
			mmadview.setListener(new MMAdListener(this));
			break;
		case NONE:
			break;
		default:
			break;
		}
	}
	
	// Initialize providers and inflate the first ad
	public void setupAds()
	{
		if (providers == null || providers.size() == 0)
			setProviderOrder(defaultProviderOrder);
			
		// create ad objects for each provider
		createAdObjects();
		
		// Full width and content height, so the ad view decides its own height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		View view;
		
		// Find the first provider that has a view and fill it into the layout.
		
		Provider p = Provider.NONE;
		// Walks the chain from NONE and shows the first provider whose view was created. If no
		// view exists, nothing is added and currentlyLoadedProvider stays null.
		while (true) {
			// get the next provider to try
			p = nextProviderMap.get(p);
			
			// stop if no more providers exist.
			if (p == Provider.NONE)
				break;
						
			// get view for the provider
			view = getViewForProvider(p);
			
			// Choose this provider only if its view exists.
			if (view != null) {
				
				// finally, we can now set up the view and get it done.
				adLayout.addView(view, lp);
				currentlyLoadedProvider = p;
				
				// Break out of the loop.
				break;		
			}
		} 				
	}
	
	// Refresh ads in our layout.
	public void refreshAds()
	{
		// The first provider is always asked for a new ad, because it outranks whatever is shown.
		// The visible provider is also refreshed when it is a fallback, so its content does not go
		// stale.
		Provider firstprovider = nextProviderMap.get(Provider.NONE);
		
		// Refresh the visible ad too if it is not the first provider
		if (currentlyLoadedProvider != firstprovider)
			refreshProviderAd(currentlyLoadedProvider);
		
		refreshProviderAd(firstprovider);
	}

	// Refresh ad for specified provider
	public void refreshProviderAd(Provider p)
	{
		// if passed provider is null, bomb out
		if (p == null) {
			return;
		}

		// update provider called count for passed provider.
		// we want to see if providers are actually getting called.
		updateProviderCalledCount(p);
		
		// refresh ad based on provider
		switch(p) {
			case TORROZA: 
			{
				nexageadview.rollover();
			}
			break;
			case SMAATO:
			{
				AdDimension smaatoadsize = AdDimension.DEFAULT;
				if (bannerSize == BannerSize.BANNER) {
					smaatoadsize = AdDimension.DEFAULT;
				} else if (bannerSize == BannerSize.MREC) {
					smaatoadsize = AdDimension.MEDIUMRECTANGLE;
				} else if (bannerSize == BannerSize.LEADERBOARD) {
					smaatoadsize = AdDimension.LEADERBOARD;
				} else {
					// For AUTO, the leaderboard is used only when its width fits on the screen.
					InternalBannerDims dims = getMaxAdSizeForBannerAd(parentActivity);
					if (dims.width >= AdUtils.LEADERBOARD_WIDHT) {
						smaatoadsize = AdDimension.LEADERBOARD;
					} else {
						smaatoadsize = AdDimension.DEFAULT;
					}
				}
				
				smaatoadview.getAdSettings().setAdType(AdType.IMAGE);
				smaatoadview.getAdSettings().setAdDimension(smaatoadsize);
				smaatoadview.asyncLoadNewBanner();
			}
			break;
			case AMAZON:
			{
				// Load Amazon ad with geo location enabled
				amznadview.loadAd(new AdTargetingOptions().enableGeoLocation(true));
			}
			break;
			case GOOGLE: {
				// Load Google mobile ads.
				adview.loadAd(new AdRequest.Builder().build());
			}
			break;
			case AMAZON_ASSOC:
				amznassoc.refresh();
				break;
			case MILLENIAL_MEDIA:
			{
				InternalBannerDims sz;
				if (bannerSize ==  BannerSize.BANNER) {
					sz = new InternalBannerDims(AdUtils.BANNER_WIDTH, AdUtils.BANNER_HEIGHT);
				} else if (bannerSize ==BannerSize.MREC) {
					sz = new InternalBannerDims(AdUtils.MREC_WIDTH, AdUtils.MREC_HEIGHT);
				} else if (bannerSize == BannerSize.LEADERBOARD) {
					sz = new InternalBannerDims(AdUtils.LEADERBOARD_WIDHT, AdUtils.LEADERBOARD_HEIGHT);
				} else {
					// For AUTO, the size is chosen from the screen width, as for Smaato.
					sz = getMaxAdSizeForBannerAd(parentActivity);					
				}
				mmadview.setWidth(sz.width);
				mmadview.setHeight(sz.height);
				
				MMRequest mmreq = new MMRequest();
				mmadview.setMMRequest(mmreq);
				mmadview.setId(MMSDK.getDefaultAdId());
 
				mmadview.getAd();				
			}
			break;
			default:
				break;
		}
		
	}
	
	/******************** AdSlotInterface handlers *************************/
	@Override
	public synchronized void OnAdFailedToLoadForProvider(Provider p) {
		// update provider failed count for passed provider.
		// we want to see if providers are actually failing.
		updateProviderFailedCount(p);
		
		Provider nextP = nextProviderMap.get(p);
		
		// no next ad; just bomb out
		if (nextP == Provider.NONE) {
			return;
		}

		// current ad is the one failing; blank this ad out and
		// load the next one, if available
		if (currentlyLoadedProvider == p) {
			// get the views for current and next
			View pv = getViewForProvider(p);
			View nextpv = getViewForProvider(nextP);

			// we have a previous view and our next
			// view is loaded; remove previous and put next in.
			if (pv != null && nextpv != null) {
				adLayout.removeView(pv);
				adLayout.addView(nextpv);				
				currentlyLoadedProvider = nextP;
			}
		}
				
		// refresh next ad to load a fresh one hopefully
		refreshProviderAd(nextP);
	}
	
	@Override
	public synchronized void onAdLoadedForProvider(Provider p) {
		// update provider loaded count for passed provider.
		// we want to see if providers are actually getting loaded.
		updateProviderLoadedCount(p);
				
		// if we are higher priority than what's currently loaded,
		// throw out what's currently loaded
		if (providers.indexOf(p) < providers.indexOf(currentlyLoadedProvider)) {
			// get the views for both. we should be able to find current, but
			// just be doubly sure.
			View cpv = getViewForProvider(currentlyLoadedProvider);
			View pv = getViewForProvider(p);
			if (cpv != null && pv != null) {
				adLayout.removeView(cpv);
				adLayout.addView(pv);
				currentlyLoadedProvider = p;
			}
		}
	}

	
	
	/***************** Google Analytics code ***********************/
	
	/**
	 * Update the count for a particular provider in the specified map
	 */
	private void updateProviderCount(Provider p, String action, HashMap<Provider, Integer> countMap)
	{
		// Counts are buffered per provider and sent to analytics in batches. While incrementing,
		// an event is sent each time the count reaches 20, and the count then restarts at 0. When
		// incrementing is off (onDestroy), any nonzero remainder is sent as it is. For example, 43
		// calls send 20 and 20 while running, then 3 at destroy.
		Integer count = countMap.get(p); 
		if (count == null) {
			count = new Integer(0);
		}
		if (incrementProviderCounts)
			count++;
		
		GoogleAnalyticsTracker gat = GoogleAnalyticsTracker.getInstance();
		// Without a tracker instance, counts keep accumulating and are not reset.
		if (gat != null) {
			int REPORTING_STEP = 20;
			//only send events when count is non zero
			if (count == 0) {
				//do nothing
			} else if (!incrementProviderCounts || (incrementProviderCounts && (count % REPORTING_STEP == 0))) {
				String pname = AdUtils.getXmlNameForProvider(p);
				String actionName = new String(pname + "_" + action);
				String label = providerIdMap.get(p);
				if (label == null) {
					label = new String("null");
				}
				// The value sent equals the count accumulated since the last report.
				gat.trackEvent(actionName, label, incrementProviderCounts? REPORTING_STEP : count);
				count = 0; //reset count to 0 if we just reported events
			}
		}
		
		countMap.put(p, count);
	}

	/** update AdCalled per provider count maintained in Google Analytics */
	private void updateProviderCalledCount(Provider p)
	{
		updateProviderCount(p, "AdCalled", providerCalledCountMap);
	}

	/** update AdLoaded per provider count maintained in Google Analytics */
	private void updateProviderLoadedCount(Provider p)
	{
		updateProviderCount(p, "AdLoaded", providerLoadedCountMap);
	}
	
	/** update AdFailed per provider count maintained in Google Analytics */
	private void updateProviderFailedCount(Provider p)
	{
		updateProviderCount(p, "AdFailed", providerFailedCountMap);
	}

	// Update the counts of all providers in the ad slot
	private void sendProviderCounts()
	{
		GoogleAnalyticsTracker gat = GoogleAnalyticsTracker.getInstance();
		if (gat != null) {
			for (Provider p: providers) {
				updateProviderCalledCount(p);
				updateProviderLoadedCount(p);
				updateProviderFailedCount(p);
			}
		}		
	}
	
	/****************** Event handling **************************/
	public void onResume()
	{
		incrementProviderCounts = true;
	}

	public void onPause()
	{
		
	}

	public void onStop()
	{
		
	}

	public void onDestroy()
	{
		// Counting must be turned off before flushing, so that each provider's leftover counts are
		// sent rather than incremented. onResume turns counting back on.
		incrementProviderCounts = false;
		sendProviderCounts();
		// the SDK ad views go with the slot
		if (amznadview != null)
			amznadview.destroy();
		if (adview != null)
			adview.destroy();
	}
	
	// Width and height of a banner in dp
	private class InternalBannerDims {
		int width;
		int height;
		
		public InternalBannerDims(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * Returns the leaderboard size when the screen is wide enough for it, and the standard banner
	 * size otherwise.
	 */
	public InternalBannerDims getMaxAdSizeForBannerAd(Context ctxt) {
		
		int placementWidth = AdUtils.BANNER_WIDTH;
		int placementHeight = AdUtils.BANNER_HEIGHT;
		
		if (canFit(ctxt, AdUtils.LEADERBOARD_WIDHT) == true) {
				placementWidth = AdUtils.LEADERBOARD_WIDHT;
				placementHeight = AdUtils.LEADERBOARD_HEIGHT;
		}
		
		return new InternalBannerDims(placementWidth, placementHeight);
	}
	
	protected static boolean canFit(Context ctxt, int adWidth) {
		// The width is given in dp and converted to pixels at the display density. For example,
		// 728dp at density 2.0 needs 1456 pixels.
		int adWidthPx = (int) TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP, adWidth, ctxt.getResources().getDisplayMetrics());		
		DisplayMetrics metrics = ctxt.getResources().getDisplayMetrics();
		if (metrics.widthPixels >= adWidthPx)
			return true;
		
		return false;
	}
}
