/* Stand-in for the Torroza SDK's interstitial: no ad server here; every request answers no-fill and nothing is shown. */
package com.torroza.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TorrozaInterstitial {

    public TorrozaInterstitial(String position, Activity activity, TorrozaInterstitialListener listener) {
    }

    public static void setAutoDisplay(boolean autoDisplay) {
    }

    public void getNewAd(Activity activity, final TorrozaInterstitialListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onInterstitialFailedToReceive(TorrozaInterstitial.this);
            }
        });
    }

    public boolean display() {
        return false;
    }
}
