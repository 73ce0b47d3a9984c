package com.minevex.libads;

/**
 * Ad sizes in dp, and the provider names used in "name:id" lists, in the ad config and as the
 * prefix of analytics event names.
 */
public class AdUtils {
	/**
	 * All sizes are in dp. At xhdpi (2 px per dp) a 320x50 banner takes 640x100 px.
	 */
	public static int BANNER_WIDTH = 320;
	public static int BANNER_HEIGHT = 50;
	public static int MREC_WIDTH = 300;
	public static int MREC_HEIGHT = 250;
	public static int LEADERBOARD_WIDHT = 728;
	public static int LEADERBOARD_HEIGHT = 90;
	// One house app: a square icon as wide as the unit, its name (up to two lines) and a small
	// rating bar below it.
	public static int HOUSE_INTERSTITIAL_UNIT_WIDTH = 80;
	public static int HOUSE_INTERSTITIAL_UNIT_HEIGHT = 140;

	// The xml name of a provider is its enum constant name, e.g. AMAZON_ASSOC.
	public static String getXmlNameForProvider(AdSlot.Provider p) {
		// Renaming a constant changes the name the config must use and the prefix of its events.
		return p.name();
	}

	// Case is ignored; an unknown name gives NONE.
	public static AdSlot.Provider getProviderFromXmlName(String name) {
		// A null name matches nothing and so also gives NONE.
		for (AdSlot.Provider p : AdSlot.Provider.values()) {
			if (p.name().equalsIgnoreCase(name))
				return p;
		}
		return AdSlot.Provider.NONE;
	}
}
