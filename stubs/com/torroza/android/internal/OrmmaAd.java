/* Stand-in for the Torroza SDK's ORMMA ad: its layout is a plain, empty OrmmaAdLayout. */
package com.torroza.android.internal;

import android.app.Activity;
import android.view.View;

import com.torroza.android.reports2.AdService2;

public class OrmmaAd extends Ad {

    public OrmmaAd(TorrozaContext torrozaContext, AdService2 service) {
        super(torrozaContext, service);
    }

    @Override
    public AdLayout getLayout(Activity activity) {
        if (adLayout == null) {
            final View view = new OrmmaAdLayout(activity);
            adLayout = new AdLayout() {
                @Override
                public View getView() {
                    return view;
                }
            };
        }
        return adLayout;
    }
}
