/* Stand-in for the Torroza SDK's HTML ad layout: no HTML renderer here; the layout is a plain, empty View. */
package com.torroza.android.internal;

import android.app.Activity;
import android.view.View;

public class TorrozaAdLayout {
    private final AdLayout layout;

    public TorrozaAdLayout(TorrozaAd ad, Activity activity) {
        final View view = new View(activity);
        layout = new AdLayout() {
            @Override
            public View getView() {
                return view;
            }
        };
    }

    public AdLayout getLayout() {
        return layout;
    }
}
