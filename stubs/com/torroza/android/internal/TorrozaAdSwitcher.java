/* Stand-in for the Torroza SDK's ad view switcher: no ad is ever loaded, so there is nothing to switch in. */
package com.torroza.android.internal;

import android.view.View;

public class TorrozaAdSwitcher {
    public void addAdView(View view) {
    }
}
