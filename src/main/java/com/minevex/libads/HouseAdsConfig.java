/*
 * Downloads an XML ad configuration, picks the other apps to promote for the host app, and passes
 * them to the owning HouseInterstitialAd. fetchApplyConfigAndSetupAds hands the config URL to a
 * BackgroundTask. Its doMainTask callback parses the document with Jsoup and stores the title and
 * AppInfo list in fields. postExecuteTask then applies those fields only if parsing finished, and
 * asks the parent to build its dialog with setupAds(true) whenever a parent is set. Choose the URL
 * through setTestMode or setConfigFileUrl before starting the fetch.
 */
package com.minevex.libads;

import android.util.Log;

import com.minevex.backgroundtask.BackgroundTask;
import com.minevex.backgroundtask.BackgroundTaskParentInterface;
import com.minevex.libads.HouseInterstitialAd.AppInfo;

import java.util.ArrayList;
import java.util.HashSet;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

////////////////////////////////////////////
// House Ads configurator class
// Usage: 1. instantiate class
//        2. Fetch config from server:  
//              fetchApplyConfigAndSetupAds();
////////////////////////////////////////////
public class HouseAdsConfig implements BackgroundTaskParentInterface {

	public static String TEST_CFG_FILE_URL = "http://www.ads-vendor.example/houseadsconfig_test.xml?format=xml";
	public static String PROD_CFG_FILE_URL = "http://www.ads-vendor.example/houseadsconfig.xml?format=xml";
	/**
	 * The production URL is used unless setTestMode(true) or setConfigFileUrl replaces it. A null
	 * passed to setConfigFileUrl keeps the current value.
	 */
	String configFileUrl = PROD_CFG_FILE_URL;
	public boolean testMode = false;
	/**
	 * Set only after download and parse complete without an exception. postExecuteTask checks it
	 * before overwriting the parent's defaults.
	 */
	boolean isInitFinished = false;
	HouseInterstitialAd parent;
	BackgroundTask fetcher;
	String title;
	String appName;
	/**
	 * Replaced by the result of getHouseAdsConfig, which may be null. applyConfig skips null, and
	 * the parent's setupApps ignores null or empty lists, so the built-in apps stay in those
	 * cases.
	 */
	ArrayList<AppInfo> appInfos;
	
	HouseAdsConfig(HouseInterstitialAd ad, String name) {
		parent = ad;
		appName = new String(name);
		appInfos = new ArrayList<AppInfo>();
	}
	
	void setTestMode(boolean b) {
		testMode = b;
		if (b) configFileUrl = TEST_CFG_FILE_URL;
		else configFileUrl = PROD_CFG_FILE_URL;		
	}
	
	String getConfigFileUrl() {
		return configFileUrl;
	}
	
	public void setConfigFileUrl(String file) {
		if (file != null) configFileUrl = file;
	}
		
	public void fetchApplyConfigAndSetupAds() {
		fetcher = BackgroundTask.startBackgroundTask(this, new BackgroundTaskParentInterface.Args(getConfigFileUrl()));		
	}
	
	/**
	 * Returns the distinct lowercased app names reachable from one config. The order comes from a
	 * HashSet, not from the document.
	 */
	private Object[] getConfigApps(Document doc, String configName) {
		HashSet<String> usedAppNames = new HashSet<String>();
		HashSet<String> usedConfigNames = new HashSet<String>();
		processConfig(doc, configName, usedAppNames, usedConfigNames);
		return usedAppNames.toArray();
	}
	
	/**
	 * Walks a config element depth-first: useapp children add their name, and useconfig children
	 * recurse into the named config. Example: config a holds useapp x and useconfig b, and b holds
	 * useapp y and useconfig a. The result is {x, y}, because the second visit to a stops at the
	 * usedConfigNames check. A name with no matching config element adds nothing.
	 */
	private void processConfig(Document doc, String configName, HashSet<String> usedAppNames, HashSet<String> usedConfigNames) {
		Element mainConfig = doc.select("config[name=" + configName + "]").first();
		if (mainConfig != null && !usedConfigNames.contains(configName)) {
			// remember visited configs so that cyclic references terminate
			usedConfigNames.add(configName);
			Elements children = mainConfig.children();
			for (Element c : children) {
				if (c != null && !c.equals("")) {
					String tagName = c.tagName().toLowerCase();
					if (tagName != null && (tagName.equals("useapp") || tagName.equals("useconfig"))) {
						String name = c.attr("name").toLowerCase();
						if (tagName.equals("useapp")) {
							usedAppNames.add(name);
						} else {
							if (!usedConfigNames.contains(name))
								processConfig(doc, name, usedAppNames, usedConfigNames );
						}
					}
				}
			}
		}
	}
	
	/**
	 * Finds the app element for the given name, falling back to the one named default. It returns
	 * AppInfo entries for the apps its config lists, or null when there is no app element, no
	 * config attribute or no listed app. It also stores the app's title attribute in the title
	 * field.
	 */
	public ArrayList<AppInfo> getHouseAdsConfig(Document doc, String appName) {
		Element app = doc.select("app[name=" + appName + "]").first();
		if (app == null) {
			app = doc.select("app[name=default]").first();			
			if (app == null) return null;
		}
		title = app.attr("title");
		String configname = app.attr("config");
		if (configname == null || configname.equals("")) return null;
		Object[] appNames = getConfigApps(doc, configname.toLowerCase());
		if (appNames == null || appNames.length == 0) return null;
		
		ArrayList<AppInfo> appsInfo = new ArrayList<AppInfo>();
		for (int i = 0; i < appNames.length; i++) {
			String aname = (String)appNames[i];
			// The host app is never listed as its own ad. Case is ignored because the listed names
			// were lowercased.
			if (aname == null || aname.equals("") || aname.equalsIgnoreCase(appName))
				continue;
			Element a = doc.select("app[name=" + aname + "]").first();
			if (a != null) {
				String dname = a.attr("displayname");
				String icon = a.attr("icon");
				// Missing or unparseable ratings keep this default of 4.0.
				float rating = 4.0f;
				try {
					String sRating = a.attr("rating");
					if (sRating != null && !sRating.equals("")) rating = Float.valueOf(sRating);
				} catch (Exception e) {					
				}
				// Apps lacking a display name or an icon URL are left out.
				if (dname == null || icon == null || dname.equals("") || icon.equals("")) 
					continue;
				
				appsInfo.add(new AppInfo(aname, dname, icon, rating));
			}
		}
		return appsInfo;		
	}
	
	public void applyConfig() {
		if (parent != null) {
			if (title != null) 
				parent.setTitle(title);
			if (appInfos != null)
				parent.setupApps(appInfos);
		}
	}

	@Override
	public void preExecuteTask() {
	}

	@Override
	public Result doMainTask(Args[] args) {
		String url = (String)args[0].getObject();
		try {			
			Document doc = Jsoup.connect(url).get();			
			// A network or parse exception skips this line and the flag below, so the parent keeps
			// its built-in title and apps.
			appInfos = getHouseAdsConfig(doc, appName);	
			isInitFinished = true;			
		} catch (Exception e) {
			Log.d("HouseAdsConfig", "Exception: " + e.getMessage());
		}
		return new Result(null);
	}

	@Override
	public void updateProgress(Progress[] progress) {
	}

	@Override
	public void postExecuteTask(Result result) {
		// The ads are still built when the fetch failed, using the title and apps the parent
		// already holds.
		if (isInitFinished) 
			applyConfig();
		if (parent != null)
			parent.setupAds(true);
	}
}
