/* Stand-in for the Torroza SDK's MRAID ad: shown through the carried MraidAdLayout. */
package com.torroza.android.internal;

import android.app.Activity;

import com.torroza.android.reports2.AdService2;

public class MraidAd extends Ad {
    private final boolean interstitial;

    public MraidAd(TorrozaContext torrozaContext, AdService2 service, boolean interstitial) {
        super(torrozaContext, service);
        this.interstitial = interstitial;
    }

    @Override
    public AdLayout getLayout(Activity activity) {
        if (adLayout == null) {
            adLayout = new MraidAdLayout(this, activity, interstitial).getLayout();
        }
        return adLayout;
    }
}
