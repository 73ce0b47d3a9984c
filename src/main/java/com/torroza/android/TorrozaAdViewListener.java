package com.torroza.android;

/**
 * Listener for TorrozaAdView to notify external entities about ad events and user interactions.
 */
public interface TorrozaAdViewListener {
    /**
     * Called when an ad fails to be received.
     */
    void onFailedToReceiveAd(TorrozaAdView adView);

    /**
     * Called when an ad is received.
     */
    void onReceiveAd(TorrozaAdView adView);

    /**
     * Called when an ad resizes into a size different than default.
     */
    void onResize(TorrozaAdView adView, int exposeWidth, int exposeHeight);

    /**
     * Called when an ad is resized back to the default size.
     */
    void onResizeClosed(TorrozaAdView adView);

    /**
     * Called when an ad becomes hidden.
     */
    void onHide(TorrozaAdView adView);

    /**
     * Called when an ad is clicked and a user is about to be taken to an external resource.
     */
    void onPresentScreen(TorrozaAdView adView);

    /**
     * Called when a user is returning to the application from an external resource started by clicking on ad.
     */
    void onDismissScreen(TorrozaAdView adView);
}
