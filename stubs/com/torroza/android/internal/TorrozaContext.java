/* Stand-in for the Torroza SDK's ad context: the abstract callbacks an ad uses, the user agent and the network type (unknown here). */
package com.torroza.android.internal;

import android.app.Activity;
import android.view.View;

import com.torroza.android.interstitial.InterstitialLayout;

public abstract class TorrozaContext {
    public static String s_UserAgent;

    public static int getNetType() {
        return 0;
    }

    public abstract boolean readyForAdFetch();

    public abstract Activity getActivity();

    public abstract void failed();

    public abstract boolean showAd(Ad ad);

    public abstract boolean visible();

    public abstract View getView();

    public abstract void nudgeAdFetcher();

    public abstract boolean mm4rmExpanded(Ad ad);

    public abstract void mm4rmRestored(Ad ad);

    public abstract void SDKAdVisible(boolean visible);

    public abstract String getPosition();

    public abstract InterstitialLayout interstitialLayout();
}
