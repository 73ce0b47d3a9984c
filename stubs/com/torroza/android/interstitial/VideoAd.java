/* Stand-in for the Torroza SDK's video ad: no video player here, so it has no layout. */
package com.torroza.android.interstitial;

import android.app.Activity;

import com.torroza.android.internal.Ad;
import com.torroza.android.internal.AdLayout;
import com.torroza.android.internal.TorrozaContext;
import com.torroza.android.reports2.AdService2;

public class VideoAd extends Ad {

    public VideoAd(TorrozaContext torrozaContext, AdService2 service) {
        super(torrozaContext, service);
    }

    @Override
    public AdLayout getLayout(Activity activity) {
        return null;
    }
}
