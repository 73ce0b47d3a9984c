package com.minevex.libads;

import android.util.Log;

import com.minevex.backgroundtask.BackgroundTask;
import com.minevex.backgroundtask.BackgroundTaskParentInterface;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

////////////////////////////////////////////
// Ads configurator for two banner slots and an interstitial
// Usage: 1. instantiate class
//        2. Fetch config from server and set up the ads:
//              fetchApplyConfigAndSetupAds();
// Config file:
//   <adconfig>
//     <app name="default">
//       <banner1>AMAZON:key,GOOGLE:unitid,AMAZON_ASSOC:tag</banner1>
//       <banner2>...</banner2>
//       <interstitial>AMAZON:key,GOOGLE:unitid,MULTIBANNER_INTERSTITIAL,AMAZON_ASSOC:tag</interstitial>
//     </app>
//   </adconfig>
// The app's own entry (by app name) is used, else "default". Each list gives the provider order;
// a provider without an id keeps the id it has. A missing list keeps the slot as it is.
////////////////////////////////////////////
public class TwoBannersAndInterstitialConfig implements BackgroundTaskParentInterface {

	public static String TEST_CFG_FILE_URL = "http://www.ads-vendor.example/adsconfig_test.xml?format=xml";
	public static String PROD_CFG_FILE_URL = "http://www.ads-vendor.example/adsconfig.xml?format=xml";
	/**
	 * setTestMode and setConfigFileUrl both write this URL, so the last call wins. setTestMode
	 * after a custom URL drops that URL.
	 */
	String configFileUrl = PROD_CFG_FILE_URL;
	public boolean testMode = false;
	boolean isInitFinished = false;
	TwoMultiBannersAndInterstitialGeneric parent;
	BackgroundTask fetcher;
	String appName;
	String banner1, banner2, interstitial;

	public TwoBannersAndInterstitialConfig(TwoMultiBannersAndInterstitialGeneric generic, String name) {
		parent = generic;
		// A null name throws here.
		appName = new String(name);
	}

	public void setTestMode(boolean b) {
		testMode = b;
		if (b) configFileUrl = TEST_CFG_FILE_URL;
		else configFileUrl = PROD_CFG_FILE_URL;
	}

	public void setConfigFileUrl(String file) {
		// A null URL keeps the current one, e.g. the test file's URL after setTestMode(true).
		if (file != null) configFileUrl = file;
	}

	public void fetchApplyConfigAndSetupAds() {
		// The fetch and the apply are asynchronous. setupAds(true) runs later on the UI thread,
		// whether or not the fetch worked.
		fetcher = BackgroundTask.startBackgroundTask(this, new BackgroundTaskParentInterface.Args(configFileUrl));
	}

	private String getList(Element app, String tag) {
		Element e = app.select(tag).first();
		// Only the first element with the tag is read. A blank list counts as missing and leaves
		// the slot as it is.
		if (e == null || e.text().trim().equals("")) return null;
		return e.text().trim();
	}

	// Applies "name:id,name:id" to slot 1 or 2 (the banners) or 3 (the interstitial). Unknown names
	// are skipped.
	private void applyList(int slot, String list) {
		ArrayList<AdSlot.Provider> order = new ArrayList<AdSlot.Provider>();
		for (String entry : list.split(",")) {
			// "GOOGLE" and "AMAZON:" both give one token and keep the stored id. In "A:b:c" the id
			// is b.
			String[] tokens = entry.split(":");
			AdSlot.Provider p = AdUtils.getProviderFromXmlName(tokens[0].trim());
			if (p == AdSlot.Provider.NONE)
				continue;
			order.add(p);
			String id = tokens.length > 1 ? tokens[1].trim() : "";
			// A provider with no id has still been added to the order.
			if (id.equals(""))
				continue;
			if (slot == 1) parent.setProviderId(p, id);
			else if (slot == 2) parent.setProviderId2(p, id);
			else parent.setInterstitialProviderId(p, id);
		}
		// If every name is unknown, the slot is given an empty order rather than kept as it is.
		AdSlot.Provider[] providers = order.toArray(new AdSlot.Provider[order.size()]);
		if (slot == 1) parent.setProviderOrder(providers);
		else if (slot == 2) parent.setProviderOrder2(providers);
		else parent.setInterstitialProviderOrder(providers);
	}

	/**
	 * Only the lists the config had are applied. The others keep their defaults.
	 */
	public void applyConfig() {
		if (banner1 != null) applyList(1, banner1);
		if (banner2 != null) applyList(2, banner2);
		if (interstitial != null) applyList(3, interstitial);
	}

	@Override
	public void preExecuteTask() {
	}

	@Override
	public Result doMainTask(Args[] args) {
		String url = (String)args[0].getObject();
		try {
			Document doc = Jsoup.connect(url).get();
			// The app's own entry wins, and "default" is the fallback. In each case only the first
			// match is used.
			Element app = doc.select("app[name=" + appName + "]").first();
			if (app == null)
				app = doc.select("app[name=default]").first();
			if (app != null) {
				banner1 = getList(app, "banner1");
				banner2 = getList(app, "banner2");
				interstitial = getList(app, "interstitial");
				// This is set only when an entry was found. Without one, applyConfig is skipped
				// and setupAds uses the defaults.
				isInitFinished = true;
			}
		} catch (Exception e) {
			// Network and parse errors are only logged, so postExecuteTask still runs and the ads
			// are still set up.
			Log.d("TwoBannersAndInterstitialConfig", "Exception: " + e.getMessage());
		}
		// The lists travel in fields written here, off the UI thread. They are read in
		// postExecuteTask after the handler post.
		return new Result(null);
	}

	@Override
	public void updateProgress(Progress[] progress) {
	}

	@Override
	public void postExecuteTask(Result result) {
		if (isInitFinished)
			applyConfig();
		parent.setupAds(true);
	}
}
