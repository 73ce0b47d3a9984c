/* Stand-in for the Torroza SDK's interstitial layout: a marker that the ad is an interstitial. */
package com.torroza.android.interstitial;

public class InterstitialLayout {
    public InterstitialLayout(String name) {
    }
}
