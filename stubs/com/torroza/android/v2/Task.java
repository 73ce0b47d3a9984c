/* Stand-in for the Torroza SDK's interstitial request task: public fields shared by the providers. */
package com.torroza.android.v2;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.torroza.android.internal.Ad;
import com.torroza.android.reports2.AdService2;
import com.torroza.android.rules.AdTag;

public class Task {
    public enum InterstitialType { View, Video }

    public Handler handler;
    public int status;
    public Activity appActivity;
    public AdService2 adService;
    public Ad ad;
    public View m_View;
    public InterstitialType m_Type;
    public String positionName;
    public AdTag adTag;
    public boolean displayed;
}
