/* Stand-in for the Torroza SDK's interstitial listener interface. */
package com.torroza.android;

public interface TorrozaInterstitialListener {
    void onInterstitialDismiss(TorrozaInterstitial interstitial);

    void onInterstitialDisplay(TorrozaInterstitial interstitial);

    void onInterstitialFailedToReceive(TorrozaInterstitial interstitial);

    void onInterstitialReceived(TorrozaInterstitial interstitial);
}
