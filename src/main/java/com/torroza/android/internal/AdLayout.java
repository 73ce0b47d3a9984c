/*
 * Base for the view that renders an ad: subclasses supply the View. A click listener registered
 * together with its parent TorrozaAdView is fired through notifyClick. getAd, isHouseVideo and
 * destroyWebView are no-op defaults.
 */
package com.torroza.android.internal;

import android.view.View;

import com.torroza.android.TorrozaAdView;

public abstract class AdLayout {
    private TorrozaAdView m_Parent;
    private View.OnClickListener m_ClickListener;
    
    public abstract View getView();

    public Ad getAd() {return null;}

    public boolean isHouseVideo() {return false;}

    public void notifyClick() {
        if (m_ClickListener != null) {
            // The listener receives the parent TorrozaAdView, not the inner view.
            m_ClickListener.onClick(m_Parent);
        }
    }

    public void setOnClickListener(View.OnClickListener listener, TorrozaAdView parent) {
        // Listener and parent are set together; until this is called, notifyClick does nothing.
        m_ClickListener = listener;
        m_Parent = parent;
    }
    
    public void destroyWebView() {}
}
