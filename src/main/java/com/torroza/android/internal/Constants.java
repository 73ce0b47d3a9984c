/*
 * SDK-wide settings: the ad server base URL, version and build strings, refresh and request
 * timeouts in milliseconds, and default position, animation and format values.
 */
package com.torroza.android.internal;

public final class Constants {

    /**
     * Not final, unlike the other values, so it can be reassigned at runtime.
     */
    public static String ADMAX_SDK_URL_BASE = "http://adserver.example";
    public static final String ADMAX_SDK_VERSION = "5.4.2";
    public static final String ADMAX_SDK_BUILDNUMBER = "142";
    public static final boolean TEST_MODE = true;
    public static final String ADMAX_DEFAULT_POS = "default";

    public static final int DEFAULT_AD_REFRESH_INTERVAL = 30000;
    /**
     * Refresh intervals are in milliseconds: 30 s by default and 10 s at minimum.
     */
    public static final int MIN_AD_REFRESH_INTERVAL = 10000;

    public static final int AD_REQUEST_TIMEOUT = 30000;

	public static final String SDK_LOG = "TorrozaSDK";
	
	public static final String DEFAULT_ANIMATION_TYPE = "fade_in_out";
	
	public static final String DEFAULT_FORMAT = "html";
	
    public static final long INFINITE = 576460752303423487L; // 0x7FFFFFFFFFFFFFF (59 bits, all 1s)
    public static final long FROZEN = 504403158265495552L; // 0x700000000000000 (top 3 of those 59 bits set)
}
