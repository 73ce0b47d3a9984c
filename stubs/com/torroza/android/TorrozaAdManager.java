/* Stand-in for the Torroza SDK's settings manager: keeps impression groups, location awareness and the popup flag; no targeting is set, so the rest answers defaults. */
package com.torroza.android;

import java.util.GregorianCalendar;
import java.util.Hashtable;

public class TorrozaAdManager {
    public enum Gender { Male, Female, Other }

    public enum Ethnicity { }

    private static final Hashtable<String, String> impressionGroups = new Hashtable<String, String>();
    private static DeviceLocation locationAwareness;
    private static boolean popupDisplayed;

    public static void addImpressionGroup(String position, String group) {
        impressionGroups.put(position, group);
    }

    public static Hashtable<String, String> getImpressionsGroups() {
        return impressionGroups;
    }

    public static void setLocationAwareness(DeviceLocation location) {
        locationAwareness = location;
    }

    public static DeviceLocation getLocationAwareness() {
        return locationAwareness;
    }

    public static void setIsPopupDisplayed(boolean displayed) {
        popupDisplayed = displayed;
    }

    public static boolean getIsPopupDisplayed() {
        return popupDisplayed;
    }

    public static boolean IsFeatureSupportNeeded(String feature) {
        return false;
    }

    public static boolean areJavascriptPromptsAndAlertsAllowed() {
        return false;
    }

    public static boolean isAutoActionAllowed(String position) {
        return false;
    }

    public static boolean isTestMode() {
        return false;
    }

    public static int getAge() {
        return 0;
    }

    public static GregorianCalendar getBirthday() {
        return null;
    }

    public static String getCity() {
        return null;
    }

    public static String getState() {
        return null;
    }

    public static String getCountryCode() {
        return null;
    }

    public static Ethnicity getEthnicity() {
        return null;
    }

    public static Hashtable<String, String> getExtraParameters() {
        return null;
    }

    public static Gender getGender() {
        return null;
    }

    public static int getHouseholdIncome() {
        return 0;
    }

    public static String getKeywords() {
        return null;
    }

    public static String getRequestAreaCode() {
        return null;
    }

    public static String getRequestPostalCode() {
        return null;
    }
}
