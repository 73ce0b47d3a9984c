/* Stand-in for the Torroza SDK's banner view: no ad server here; every request answers no-fill. */
package com.torroza.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TorrozaAdView extends View {
    private TorrozaAdViewListener listener;

    public TorrozaAdView(String position, Activity activity) {
        super(activity);
    }

    public void setListener(TorrozaAdViewListener listener) {
        this.listener = listener;
    }

    public void rollover() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onFailedToReceiveAd(TorrozaAdView.this);
            }
        });
    }

    public boolean readyToReport() {
        return false;
    }

    public boolean isFetching() {
        return false;
    }
}
