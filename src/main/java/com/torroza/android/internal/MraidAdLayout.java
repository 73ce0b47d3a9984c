/*
 * Hosts an MraidView that shows an MRAID ad's HTML, and relays the view's callbacks to the ad's
 * listener, the global handler and the ad switcher. Banner ads get their MraidView in the
 * constructor, while interstitial ads get it only when initForInterstitial is called. Expand and
 * resize set a class-wide block flag and send message 1 to the global handler. Their close
 * callbacks clear the flag and send message 2. Listener calls are posted to this view rather than
 * made inline. A static list of containers lets getWebView hand an AdView to a TorrozaActivity by
 * its sequence id.
 */
package com.torroza.android.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.torroza.android.TorrozaActivity;
import com.torroza.android.TorrozaAdManager;
import com.torroza.android.TorrozaAdView;
import com.torroza.android.TorrozaAdViewListener;
import com.torroza.android.mraid.MraidLog;
import com.torroza.android.mraid.MraidView;
import com.torroza.android.v2.Task;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Layout associated with the ad.
 *
 */
public class MraidAdLayout extends RelativeLayout {

    private static final String TAG = "MraidAdLayout";
    //Indicates ad block for orientation change. It is set to true on expand and resize.
    private static boolean block = false;
    /**
     * Set only by the ad-taking constructor, so it stays null after the Task constructor.
     */
    private MraidAd mraidAd;
    /**
     * Set by onReady; until then onClick reports each click itself.
     */
    private boolean isReady;

    /**
     * Bounds restored by restoreSize, which also derives the size from them: with left 0, top 0,
     * right 320 and bottom 50 the view gets 320 by 50. Being shorts, they cannot hold values above
     * 32767.
     */
    private short originalLeft = -1;
    private short originalTop = -1;
    private short originalRight = -1;
    private short originalBottom = -1;


    /**
     * The colour is mirrored onto the MraidView, so that view must already exist; for an
     * interstitial that means initForInterstitial has run.
     */
    @Override
    public void setBackgroundColor(final int color) {
        super.setBackgroundColor(color);
        mraidView.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundResource(final int id) {
        super.setBackgroundResource(id);
        mraidView.setBackgroundResource(id);
    }

    /**
     * Keeps the hosted MraidView's visibility in step with this layout.
     */
    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
        mraidView.setVisibility(visibility);
    }

    //Layout transition for MRAID
    private boolean m_Expanding;
    /**
     * Guards the close path so one detach posts restoreAdView once; it is set and cleared only
     * within this file.
     */
    private boolean m_Closing;
    /**
     * Non-null while the ad view sits in an expanded container. It is volatile because it is read
     * inside the detach callback.
     */
    private volatile RelativeLayout m_Expanded = null;

    //Mraid support
    private AdView adView;
    private MraidView mraidView;

    /**
     * Adapter that exposes this layout and its ad through the AdLayout interface returned by
     * getLayout.
     */
    private class URLAdLayout extends AdLayout {
        @Override
        public Ad getAd() {
            return mraidAd;
        }

        @Override
        public View getView() {
            return MraidAdLayout.this;
        }

        @Override
        public void destroyWebView() {
            // The cast requires that the MraidView was built with an Activity context. The destroy
            // and the nulling run on the UI thread, so getMraidView returns null only once that
            // runnable has run.
            Activity activity = (Activity) mraidView.getContext();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    mraidView.destroy();
                    mraidView = null;
                }
            });
        }

    }
	private final AdLayout m_Layout = new URLAdLayout();
    AdLayout getLayout() {
    	return m_Layout;
    }

    /**
     * WebView tagged with a sequence id so that getWebView can find it later in the static list.
     */
    class AdView extends WebView
    {
        TorrozaActivity m_TorrozaActivity;

        /**
         * Each instance takes the next counter value: the first AdView gets 0, the next 1, and so
         * on.
         */
        int m_ID = s_Sequence++;

        public AdView(Context context)
        {
            super(context);

            // Passing true also removes cached files on disk, not only the in-memory cache.
            clearCache(true);
        }

        /**
         * On detach while expanded and not mid-expansion, the view is marked as closing once, and
         * moving it back into this layout is posted.
         */
        protected void onDetachedFromWindow() {
            // An exception from the superclass is caught and logged, so the restore logic below
            // still runs.
            try {
                super.onDetachedFromWindow();
            } catch (Exception e) {
                TorrozaLog.i("onDetachedFromWindow exception caught");
            }
            // Locks the outer layout so the check of the flags and the setting of m_Closing happen
            // together.
            synchronized (MraidAdLayout.this) {
                if (m_Expanding || m_Expanded == null) return;
                if (!m_Closing) {
                    m_Closing = true;
                    TorrozaLog.v(mraidAd.getPosition(), "BACK Key");
                }
            }
            // Posting defers the restore until the detach pass has finished, instead of re-adding
            // the view during it.
            MraidAdLayout.this.post (new Runnable() {public void run() {restoreAdView();}});
        }
    }


    private static volatile int s_Sequence = 0;

    private static ArrayList<RelativeLayout> s_List = new ArrayList<RelativeLayout>();

    /**
     * Scans the static containers, each expected to hold an AdView as child 0. On a match it
     * attaches the activity and removes the container, so an id can be claimed only once; with no
     * match it returns null.
     */
    public static synchronized View getWebView(int id, TorrozaActivity activity)
    {
        View ret = null;
        for (RelativeLayout v : s_List) {
            AdView a = (AdView) v.getChildAt(0);
            if (id == a.m_ID) {
                ret = v;
                a.m_TorrozaActivity = activity;
                break;
            }
        }
        // The removal happens after the loop, because removing inside the for-each would throw
        // ConcurrentModificationException.
        if (ret != null) s_List.remove(ret);
        return ret;
    }

    public MraidAdLayout(final Context context, Task task) {
        super(context);
    }

    /**
     * Mraid ad layout.
     * @param mraidAd
     * @param context
     * @param isInterstitial
     */
    public MraidAdLayout(MraidAd mraidAd, Context context, boolean isInterstitial) {
        super(context);
        this.mraidAd = mraidAd;
        // Only non-interstitial ads build their view here; the test uses the ad's own flag rather
        // than the isInterstitial argument.
        if (!mraidAd.isInterstitial()) {
            initWithMraidView(mraidAd, context, isInterstitial);
        }
    }

    /**
     * Each call builds, loads and adds a new MraidView with interstitial mode on.
     */
    public void initForInterstitial(Context context) {
        initWithMraidView(mraidAd, context, true);
    }

    @SuppressWarnings("unused")
    private void initWithMraidView(MraidAd ad, Context context, boolean isInterstitial) {
        String position = ad.service.position;
        // Whether the ad may act without a user gesture is looked up by the ad's position.
        boolean isAutoActionAllowed = TorrozaAdManager.isAutoActionAllowed(position);

        mraidView = new MraidView(context, isInterstitial, isAutoActionAllowed);

        // The flag is static, so this reset clears it for every layout, not only this one.
        block = false;

        String data = null;

        boolean TEST = false;

        if (!TEST) {
            data = mraidAd.getHtml();
        } else {
            String filename = "ad2";

            InputStream is = mraidView.getClass().getResourceAsStream("assets/web/" + filename + ".html");
            try {
                byte[] b = new byte[is.available()];
                is.read(b);
                data = new String(b);
            } catch (IOException e) {
                MraidLog.e(TAG, "loadAdFromResource failed: " + e.getLocalizedMessage());
            }
        }

        mraidView.loadHtmlData(data);

        // Sizes the view to the ad's declared width and height, with zero margins.
        setLayoutParams(mraidView, ad.getWidth(), ad.getHeight());

        mraidView.setListener(new MraidView.MraidViewListener() {

            // The reverse of onResize: it clears block, sends message 2 and tells the listener
            // that the resize closed.
            public boolean onResizeClose() {
                MraidLog.d(TAG, "MRAID onResizeClose");
                block = false;
                Handler handler = TorrozaGlobalHandler.getHandler();
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
                final TorrozaAdViewListener listener = mraidAd.getTorrozaListener();
                if (listener != null) {
                    post(new Runnable() {
                        public void run() {
                            listener.onResizeClosed(mraidAd.getTorrozaAdView());
                        }
                    });
                }
                return false;
            }

            public boolean onResize() {
                MraidLog.d(TAG, "MRAID onResize");
                block = true;
                Handler handler = TorrozaGlobalHandler.getHandler();
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
                final TorrozaAdViewListener listener = mraidAd.getTorrozaListener();
                if (listener != null) {
                    post(new Runnable() {
                        public void run() {
                            // The size is read when the posted runnable runs, not when the
                            // callback fires.
                            int width = mraidView.getResizeWidth();
                            int height = mraidView.getResizeHeight();
                            listener.onResize(mraidAd.getTorrozaAdView(), width, height);
                        }
                    });
                }
                return false;
            }

            public boolean onReady() {
                MraidLog.d(TAG, "MRAID onReady");
                isReady = true;
                return false;
            }

            public boolean onExpandClose() {
                MraidLog.d(TAG, "MRAID onExpandClose");
                block = false;
                Handler handler = TorrozaGlobalHandler.getHandler();
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
                // Unlike the resize callbacks, this one checks the ad for null before using it.
                if (mraidAd != null) {
                    final TorrozaAdViewListener listener = mraidAd.getTorrozaListener();
                    if (listener != null) {
                        post(new Runnable() {
                            public void run() {
                                listener.onDismissScreen(mraidAd.getTorrozaAdView());
                            }
                        });
                    }
                }
                return false;
            }

            public boolean onExpand() {
                MraidLog.d(TAG, "MRAID onExpand");
                block = true;
                Handler handler = TorrozaGlobalHandler.getHandler();
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
                if (mraidAd != null) {
                    final TorrozaAdViewListener listener = mraidAd.getTorrozaListener();
                    if (listener != null) {
                        post(new Runnable() {
                            public void run() {
                                listener.onPresentScreen(mraidAd.getTorrozaAdView());
                            }
                        });
                    }
                }
                return false;
            }

            public boolean onEventFired() {
                MraidLog.d(TAG, "MRAID onEventFired");
                return false;
            }

            public void handleRequest(String url) {
                MraidLog.d(TAG, "MRAID handleRequest " + url);
            }

            public void onFinishedLoading() {
                MraidLog.d(TAG, "MRAID onFinishedLoading");
                // The layout is handed to the switcher only after its HTML has loaded, so the
                // switcher never receives a half-loaded ad.
                final TorrozaAdSwitcher switcher = mraidAd.getSwitcher();
                if (switcher != null) {
                    switcher.addAdView(MraidAdLayout.this);
                }
            }

            // Every billable event counts as a click, whether or not the ad is ready.
            public void onBillableEvent() {
                MraidLog.d(TAG, "MRAID onBillableEvent");
                // this is a click, reliable click reporting mechanism
                mraidAd.addClickToReport();
            }

            @Override
            public void onHide() {
                MraidLog.d(TAG, "MRAID onHide");
                if (mraidAd != null) {
                    final TorrozaAdViewListener listener = mraidAd.getTorrozaListener();
                    if (listener != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onHide(mraidAd.getTorrozaAdView());
                            }
                        });
                    }
                }
            }

            @Override
            public void onClick() {
                // Together with onBillableEvent, this covers clicks on both sides of onReady.
                MraidLog.d(TAG, "MRAID onClick");
                // report clicks that arrive before the ad is ready
                if (!isReady) {
                    MraidLog.i(TAG, mraidAd.getPosition() + " adding click to report");
                    mraidAd.addClickToReport();
                }
            }
        });
        addView(mraidView);
    }

    public MraidView getMraidView() {
        return mraidView;
    }

    /**
     * Does nothing when no MraidView exists.
     */
    public void clearMraidView() {
        if (mraidView != null) {
            mraidView.clearView();
        }
    }

    /**
     * Layout transition for MRAID
     *
     * @param v
     */
    private void restoreSize(final View v) {
        // layout applies the old bounds at once, and the layout params keep them in later layout
        // passes.
        v.layout(originalLeft, originalTop, originalRight, originalBottom);
        setLayoutParams(v, originalRight - originalLeft, originalBottom - originalTop);
    }

    /**
     * Does nothing unless the view is expanded. Otherwise it moves adView back from the expanded
     * container, restores its size, and notifies the ad. Clearing m_Closing last allows a later
     * detach to start another close.
     */
    private void restoreAdView() {
        if (m_Expanded != null){
            m_Expanded.removeView(adView);
            m_Expanded = null;
            restoreSize(adView);
            addView(adView);
            forceLayout();
            mraidAd.mm4rmRestored();
            m_Closing = false;
        }
    }

    /**
     * Convenience function to set the layout params of a view.
     *
     * @param view
     * @param w    width
     * @param h    height
     */
    private void setLayoutParams(final View view, final int w, final int h) {
        // This is RelativeLayout.LayoutParams, inherited as the nested type of this class.
        LayoutParams params = new LayoutParams(w, h);
        params.setMargins(0, 0, 0, 0);
        view.setLayoutParams(params);
    }

    /**
     * Gets ad's associated TorrozaAdView.
     *
     * @return
     */
    public TorrozaAdView getTorrozaAdView() {
        return mraidAd.getTorrozaAdView();
    }

    /**
     * Reports the static flag, so it is true while any layout's ad is expanded or resized.
     */
    public boolean isBlock() {
        return block;
    }

	/**
	 * Delegates to the MraidView, so it needs initWithMraidView to have run.
	 */
	public boolean isExpanded() {
		return mraidView.isExpanded();
	}

    public void addDisplayToReport() {
        if (mraidAd != null) {
            mraidAd.addDisplayToReport();
        }
    }
}
