/*
 * Holds app-wide settings as public static fields: mutable flags, a config URL and ad unit ids
 * that the app can assign at startup, plus two final achievement-name constants.
 */
package com.minevex.libimagequizapp;

public class LibConstants {


    public static boolean AMAZON_BUILD = false;
    public static String APPCONFIG_FILE_URL = null;
    public static boolean TEST_MODE = false;
    public static String GA_PROPERTY_ID = "YOUR_GA_PROPERTY_ID";


    // Achievement names
    public static final String ACHV_PLAYER = "PLAYER";
    public static final String ACHV_WINNER = "WINNER";


    public static String AMZN_ID = "YOUR_AMAZON_APP_ID";



    public static boolean USE_GOOG_DOMINANT_POSITION = false;
    public static String GOOG_TOP_AD_UNIT_ID = "YOUR_GOOGLE_TOP_AD_UNIT_ID";
    public static String GOOG_BOTTOM_AD_UNIT_ID = "YOUR_GOOGLE_BOTTOM_AD_UNIT_ID";
    public static String GOOG_INTERSTITIAL_AD_UNIT_ID = "YOUR_GOOGLE_INTERSTITIAL_AD_UNIT_ID";
    public static String GOOG_MED_RECT_BANNER_ID = "YOUR_GOOGLE_MED_RECT_BANNER_ID";


}
