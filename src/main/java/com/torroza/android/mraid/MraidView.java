/*
 * Hosts an MRAID ad creative in a WebView and acts as the native half of the MRAID contract.
 * Markup goes in through loadHtmlData, which splices the bundled mraid.js into the HTML before
 * loading. A URL goes in through loadUrl, which defers running the same script until
 * onPageFinished. Once the page has finished, native values are pushed into the page by loading
 * javascript: URLs: placement type, supported features, screen, max and current sizes, view state
 * and the ready event. The page calls back through the mraidbridge object, whose action methods
 * wait for a user touch and hand expand, resize and close to MraidDisplayController. The flags
 * isPageFinished, isTouched, hasBeenClicked and hasFiredReadyEvent are shared by these paths; only
 * the first two are reset on each new load.
 */
package com.torroza.android.mraid;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.TorrozaAdView;
import com.torroza.android.internal.MraidAdLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Only programmatic constructors exist, so the view cannot be inflated from XML, and the lint
 * warning about that is suppressed.
 */
@SuppressLint("ViewConstructor")
public class MraidView extends WebView {
    private static final String TAG = "MraidView";

    /**
     * When false, every bridge action that launches something is ignored until the user has
     * touched the view. These actions are open, expand, resize, storePicture, createCalendarEvent
     * and playVideo, plus every non-http link seen by shouldOverrideUrlLoading.
     */
    protected final boolean isAutoActionAllowed;
    /**
     * Ad-level listener set through setListener. This class invokes only its onFinishedLoading and
     * onClick, and skips both calls while it is null.
     */
    private MraidViewListener mraidViewListener;
    private final boolean isInterstitial;
    /**
     * When true, updateJavaScriptSizes still pushes sizes. It never moves the state out of
     * LOADING, never sets the default position and never fires the ready event.
     */
    private final boolean isTwoPartExpansionView;
    private MraidDisplayController displayController;
    private GestureDetector gestureDetector;

    private final PlacementType placementType;

    /**
     * Set by onPageFinished and cleared at the start of each load. updateJavaScriptSizes returns
     * early while it is false, because the calls it injects use the mraid object from the script.
     */
    private boolean isPageFinished;
    /**
     * Set only by loadUrl. A page loaded by URL cannot have the script spliced into its markup, so
     * onPageFinished runs the script once and clears this flag.
     */
    private boolean isMraidJsPending;
    /**
     * Marks that sizes have been pushed at least once, so onPageFinished does not push them again
     * for an interstitial.
     */
    private boolean isUpdated;
    /**
     * Set on any ACTION_DOWN or ACTION_UP and cleared on each new load; the auto-action checks
     * treat it as proof of user interaction.
     */
    private boolean isTouched;
    /**
     * Limits mraidViewListener.onClick to a single call for the life of this view. Unlike
     * isTouched, it is not reset when new content loads.
     */
    private boolean hasBeenClicked;

    /**
     * Set the first time updateJavaScriptSizes fires the ready event. While it is false, every
     * page finish re-sends placement type and features and notifies both listeners.
     */
    private boolean hasFiredReadyEvent;

    /**
     * Last pushed view size in pixels. Starting at zero means the first update with a non-empty
     * size always fires a size change event.
     */
    private int currentWidth = 0;
    private int currentHeight = 0;
    /**
     * Set after the first onLayout. onPageFinished pushes sizes for an interstitial only once
     * layout has happened, since getWidth and getHeight report zero before that.
     */
    private boolean isLaidOut;

    /**
     * The orientation request last received from setOrientationProperties, read back through
     * allowOrientationChange and getForceOrientation.
     */
    private boolean allowOrientationChange = true;
    private ForceOrientation forceOrientation = ForceOrientation.NONE;
    /**
     * Groups the seven optional callbacks. Any of them may be null, and each call site in this
     * class checks before invoking.
     */
    private MraidListenerInfo mListenerInfo;

    /**
     * Sent to mraid.js lower-cased, as 'inline' or 'interstitial'. INLINE also decides whether
     * onTouchEvent cancels scrolls.
     */
    public enum PlacementType {
        INLINE,
        INTERSTITIAL
    }

    /**
     * The lower-cased names are the strings passed to mraid.setState and
     * mraid.fireStateChangeEvent. updateJavaScriptSizes moves LOADING to DEFAULT, and
     * onDetachedFromWindow sends HIDDEN for interstitials.
     */
    public enum ViewState {
        LOADING,
        DEFAULT,
        EXPANDED,
        RESIZED,
        HIDDEN
    }

    /**
     * Parsed from the exact strings 'portrait', 'landscape' or 'none' in setOrientationProperties;
     * any other string keeps the previous value.
     */
    public enum ForceOrientation {
        PORTRAIT,
        LANDSCAPE,
        NONE,
    }

    /**
     * Passed unchanged to MraidDisplayController. The three-argument constructor uses DISABLED for
     * interstitials and ENABLED for inline ads.
     */
    public enum ExpansionStyle {
        ENABLED,
        DISABLED
    }

    /**
     * Passed unchanged to MraidDisplayController at construction; the three-argument constructor
     * always uses AD_CONTROLLED.
     */
    public enum NativeCloseButtonStyle {
        ALWAYS_VISIBLE,
        ALWAYS_HIDDEN,
        AD_CONTROLLED
    }

    /**
     * Maps a single interstitial flag onto the full constructor. An interstitial gets INTERSTITIAL
     * placement with expansion DISABLED, an inline ad gets INLINE with ENABLED, and neither is a
     * two-part expansion view.
     */
    public MraidView(Context context, boolean isInterstitial, boolean isAutoActionAllowed) {
        this(context,
             isInterstitial ? ExpansionStyle.DISABLED : ExpansionStyle.ENABLED,
             NativeCloseButtonStyle.AD_CONTROLLED,
             isInterstitial ? PlacementType.INTERSTITIAL : PlacementType.INLINE,
             false,
             isInterstitial,
             isAutoActionAllowed);
    }

    /**
     * The final fields are stored before initialize runs, because initialize reads isInterstitial
     * for focus handling and hands this view to the new display controller.
     */
    public MraidView(Context context, ExpansionStyle expStyle, NativeCloseButtonStyle buttonStyle,
                     PlacementType placementType, boolean isTwoPartExpansionView,
                     boolean isInterstitial, boolean isAutoActionAllowed) {
        super(context);

        MraidLog.d(TAG, "creating " + this);

        this.placementType = placementType;
        this.isTwoPartExpansionView = isTwoPartExpansionView;
        this.isInterstitial = isInterstitial;
        this.isAutoActionAllowed = isAutoActionAllowed;

        initialize(expStyle, buttonStyle);
    }

    /**
     * Holder for the callbacks registered through the setOn methods. Its fields are private, but
     * the enclosing class can reach them directly.
     */
    static class MraidListenerInfo {

        private OnExpandListener mOnExpandListener;

        private OnCloseListener mOnCloseListener;

        private OnReadyListener mOnReadyListener;

        private OnFailureListener mOnFailureListener;

        private OnCloseButtonStateChangeListener mOnCloseButtonListener;

        private OnOpenListener mOnOpenListener;

        private OnRequestOrientationListener mOnRequestOrientationListener;
    }

    /**
     * Turns off scrolling, enables JavaScript, installs the chrome and page clients and exposes
     * the bridge, then builds the display controller and listener holder. The touch listener
     * installed here is the only place isTouched becomes true.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initialize(ExpansionStyle expStyle, NativeCloseButtonStyle buttonStyle) {
        MraidLog.d(TAG, "initialize");

        setScrollContainer(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // The detector reports only whether a motion is a scroll. onTouchEvent uses that answer to
        // cancel scrolls inside inline ads instead of letting the content pan.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Report scrolls as consumed so that onTouchEvent can cancel them for inline ads
                return true;
            }
        });

        // Only interstitials are focusable in touch mode; inline views still receive a focus
        // request from the touch listener below.
        setFocusableInTouchMode(isInterstitial);
        setOnTouchListener(new OnTouchListener() {

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Both down and up count as a touch, which unlocks the bridge actions and non-http
                // links for the rest of the current load.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        isTouched = true;
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;

                    default:
                        break;
                }
                // Returning false passes the event on to onTouchEvent and the WebView, so this
                // listener only observes.
                return false;
            }
        });

        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new MraidWebChromeClient());
        setWebViewClient(new MraidWebViewClient());
        // The name is the global object the page script calls. On API 17 and later, only
        // MraidBridge methods annotated with @JavascriptInterface are reachable from the page.
        addJavascriptInterface(new MraidBridge(), "mraidbridge");

        // Created last, so the controller receives a view that is already fully configured.
        displayController = new MraidDisplayController(this, expStyle, buttonStyle);
        mListenerInfo = new MraidListenerInfo();
    }

    @Override
    protected void onAttachedToWindow() {
        MraidLog.d(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    /**
     * Tells the page the ad is no longer viewable, and for interstitials that its state is hidden,
     * before the WebView itself is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        MraidLog.d(TAG, "onDetachedFromWindow");
        fireViewableChangeEvent(false);
        if (isInterstitial) {
            fireStateChangeEvent(ViewState.HIDDEN);
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        MraidLog.d(TAG, "onSizeChanged " + oldw + "x" + oldh + " --> " + w + "x" + h);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MraidLog.d(TAG, "onConfigurationChanged " +
                (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape"));
    }

    /**
     * Sizes are pushed only when the bounds changed, but isLaidOut is set either way. A call that
     * arrives before the page finishes is dropped by updateJavaScriptSizes; onPageFinished then
     * covers interstitials, while inline views wait for their next changed layout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        MraidLog.d(TAG, "onLayout " + changed + " " + left + " " + top + " " + right + " " + bottom);

        if (changed) {
            updateJavaScriptSizes();
        }

        isLaidOut = true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        MraidLog.d(TAG, "onWindowVisibilityChanged " + getVisibilityString(visibility));
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Every event goes through the detector first. For an inline ad that is not expanded, an event
     * the detector reports as a scroll is rewritten to ACTION_CANCEL before the WebView sees it,
     * so the creative cannot scroll inside its slot. Expanded and interstitial views scroll
     * normally.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewState vs = displayController.getViewState();

        boolean isEventConsumed = gestureDetector.onTouchEvent(event);
        if (placementType == PlacementType.INLINE && vs != ViewState.EXPANDED && isEventConsumed) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Maps a View visibility constant to a name for logging; any other value gives UNKNOWN.
     */
    protected String getVisibilityString(int visibility) {
        String s;
        switch (visibility) {
            case VISIBLE:
                s = "VISIBLE";
                break;
            case INVISIBLE:
                s = "INVISIBLE";
                break;
            case GONE:
                s = "GONE";
                break;
            default:
                s = "UNKNOWN";
                break;
        }
        return s;
    }

    protected PlacementType getPlacementType() {
        return placementType;
    }

    public int getResizeWidth() {
        return displayController.resizeWidth;
    }

    public int getResizeHeight() {
        return displayController.resizeHeight;
    }

    public boolean allowOrientationChange() {
        return allowOrientationChange;
    }

    public ForceOrientation getForceOrientation() {
        return forceOrientation;
    }

    // passes the placement type to the mraid.js side
    private void initializeJavaScriptPlacementType() {
        MraidLog.d(TAG, "initializeJavaScriptPlacementType");

        // Locale.US keeps the lower-casing independent of the device language, so the page always
        // gets 'inline' or 'interstitial'.
        String placementTypeStr = placementType.toString().toLowerCase(Locale.US);

        injectJavaScript("mraid.setPlacementType('" + placementTypeStr + "');");
    }

    /**
     * Returns true only when TorrozaAdManager.IsFeatureSupportNeeded("no-calendar") returns false,
     * the device runs API 14 or later, and WRITE_CALENDAR is granted to this app or its caller.
     * createCalendarEvent checks this again before launching.
     */
    private boolean isCalendarSupported() {
        MraidLog.d(TAG, "isCalendarSupported");

        boolean retval;
        retval = false;
        if(!TorrozaAdManager.IsFeatureSupportNeeded("no-calendar")) {
	        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && 
	        	getContext().checkCallingOrSelfPermission("android.permission.WRITE_CALENDAR") == PackageManager.PERMISSION_GRANTED) {
            retval = true;
        }
        }
        MraidLog.d(TAG, "Calendar save support: " + retval);

        return retval;
    }

    /**
     * Depends only on IsFeatureSupportNeeded("no-photo"). No storage permission is checked here,
     * although storePicture relies on this answer before writing to external storage.
     */
    private boolean isPhotoSaveSupported() {
        boolean retval;
        retval = false;
        if(!TorrozaAdManager.IsFeatureSupportNeeded("no-photo")) {
            retval = true;
        }	
        MraidLog.v("Photo save support: " + retval);
        return retval;
    }

    /**
     * True only when IsFeatureSupportNeeded("no-sms") is false and SEND_SMS is granted. The result
     * is reported to the page only; open and shouldOverrideUrlLoading check the feature flag
     * alone.
     */
    private boolean isSMSSupported() {
        boolean retval;

        retval = false;
        if(!TorrozaAdManager.IsFeatureSupportNeeded("no-sms")) {
	        if (getContext().checkCallingOrSelfPermission("android.permission.SEND_SMS") == PackageManager.PERMISSION_GRANTED) {
            retval = true;
        }
        }
        MraidLog.v("SMS support: " + retval);

        return retval;
    }

    /**
     * True only when IsFeatureSupportNeeded("no-phone") is false and CALL_PHONE is granted. Like
     * the SMS check, it feeds only the supports list.
     */
    private boolean isPhoneCallSupported() {
        boolean retval;
        retval = false;
        if(!TorrozaAdManager.IsFeatureSupportNeeded("no-phone")) {
	        if (getContext().checkCallingOrSelfPermission("android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
            retval = true;
        }
        }
        MraidLog.v("Phone call support: " + retval);
        return retval;
    }

    /**
     * Each feature goes out as its own mraid.setSupports call. The Java boolean concatenates to
     * the JavaScript literal true or false, and inline video is always reported as supported.
     */
    private void initializeJavaScriptSupportedFeatures() {
        MraidLog.d(TAG, "initializeSupportedFeatures");

        injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.SMS, " + isSMSSupported() + ");");
        injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.TEL, " + isPhoneCallSupported() + ");");
        injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.CALENDAR, " + isCalendarSupported() + ");");
        injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.STOREPICTURE, " + isPhotoSaveSupported() + ");");
        injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.INLINEVIDEO, " + true + ");");
    }

    // size properties including max, screen, and current sizes in pixels
    private void updateJavaScriptSizes() {
        // Pushes screen, max, expand and current sizes into mraid.js, and fires a size change when
        // the view's pixel size moved. On the first run for a normal view, it also moves LOADING
        // to DEFAULT and fires ready. It is called from onLayout, and for interstitials from
        // onPageFinished.
        MraidLog.d(TAG, "updateJavaScriptSizes");

        if (isPageFinished == false) {
            MraidLog.d(TAG, "updateJavaScriptSizes: isPageFinished is false, returning");
            return;
        }

        // Requires this view to have been created with an Activity context; any other context
        // throws ClassCastException here.
        Activity activity = (Activity) getContext();

		// get the metrics from the device
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float density = metrics.density;
        int densityDpi = metrics.densityDpi;
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        MraidLog.d(TAG, "density " + density);
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                MraidLog.d(TAG, "densityDpi DENSITY_HIGH");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                MraidLog.d(TAG, "densityDpi DENSITY_MEDIUM");
                break;
            case DisplayMetrics.DENSITY_LOW:
                MraidLog.d(TAG, "densityDpi DENSITY_LOW");
                break;
        }

        MraidLog.d(TAG, "widthPixels " + widthPixels);
        MraidLog.d(TAG, "heightPixels " + heightPixels);

        Window window = activity.getWindow();
        Rect rectangle = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		// The top of the visible display frame is the height the status bar takes, in pixels.
		int statusBarHeight = rectangle.top;

		int contentViewTop = window.findViewById(android.R.id.content).getTop();
        // Any gap between the status bar and the top of the content view is counted as the title
        // bar height. For example, a frame top of 48 and a content top of 160 give a title bar of
        // 112.
        int titleBarHeight = contentViewTop - statusBarHeight;

        MraidLog.d(TAG, "statusBarHeight " + statusBarHeight);
        MraidLog.d(TAG, "titleBarHeight " + titleBarHeight);
        MraidLog.d(TAG, "contentViewTop " + contentViewTop);

		// convertToDip returns its input unchanged, so every screen, position and size value sent
		// to mraid.js is in physical pixels.
		int screenWidth = convertToDip(widthPixels, densityDpi);
		int screenHeight = convertToDip(heightPixels, densityDpi);

        MraidLog.d(TAG, "screen " + screenWidth + "x" + screenHeight);
        // save density
        displayController.setDensity(density);

		int maxWidth = screenWidth;
		// Max size is the screen minus the status and title bars. On a 1080x1920 screen with a 48
		// px status bar and a 112 px title bar, the max size is 1080x1760.
		int maxHeight = screenHeight - statusBarHeight - titleBarHeight;

		MraidLog.d(TAG, "max " + maxWidth + "x" + maxHeight);

        MraidLog.d(TAG, "view* " + getWidth() + "x" + getHeight());
        int[] location = new int[2];
        getLocationOnScreen(location);
        MraidLog.d(TAG, "getLocationOnScreen " + location[0] + "," + location[1]);
        getLocationInWindow(location);
        MraidLog.d(TAG, "getLocationInWindow " + location[0] + "," + location[1]);

        injectJavaScript("mraid.setScreenSize(" + screenWidth + "," + screenHeight + ");");
        injectJavaScript("mraid.setMaxSize(" + maxWidth + "," + maxHeight + ");");
        // Expand size is reported as the full screen, the same as screen size.
        injectJavaScript("mraid.setExpandSize(" + screenWidth + "," + screenHeight + ");");

        // The previous size is saved before the fields are overwritten, so the comparison below
        // can detect a change.
        int previousWidth = currentWidth;
        int previousHeight = currentHeight;

        currentWidth = getWidth();
        currentHeight = getHeight();
        // This second call overwrites the array, so the position sent below is relative to the
        // window, not the screen.
        getLocationInWindow(location);
        MraidLog.d(TAG, "current pixels " + location[0] + "," + location[1] + " " + currentWidth + "x" + currentHeight);


        int x = convertToDip(location[0], densityDpi);
        int y = convertToDip(location[1], densityDpi);
        int width = convertToDip(currentWidth, densityDpi);
        int height = convertToDip(currentHeight, densityDpi);

        injectJavaScript("mraid.setCurrentPosition(" + x + "," + y + "," + width + "," + height + ");");

        // fire a size change whenever the view's width or height differs from the last update
        if((previousWidth != currentWidth) || (previousHeight != currentHeight)) {
            // Starting from the initial 0x0, a first layout of 320x50 sends
            // mraid.fireSizeChangeEvent('320', '50'). A later layout with the same size sends
            // nothing.
            fireSizeChangeEvent(width, height);
        }

        // the view state and ready event are not updated here for a 2-part expansion view
        if(isTwoPartExpansionView == false) {
            ViewState viewState = displayController.getViewState();
            MraidLog.d(TAG, "current view state is " + viewState.toString());
            // LOADING becomes DEFAULT only here. The controller is updated before the page is
            // told, so later reads of the state already see DEFAULT.
            if ((viewState) == ViewState.LOADING) {
                viewState = ViewState.DEFAULT;
                displayController.setViewState(viewState);
                fireStateChangeEvent(viewState);
            }
            // The default position is refreshed on every update while the view stays in DEFAULT,
            // and not while it is expanded or resized.
            if ((viewState) == ViewState.DEFAULT) {
                injectJavaScript("mraid.setDefaultPosition(" + x + "," + y + "," + width + "," + height + ");");
            }

            MraidLog.d(TAG, "checking hasFiredReadyEvent in updateJavaScriptSizes: " + hasFiredReadyEvent);
            // Ready is fired after the first state change, so page code handling the ready event
            // already sees the 'default' state.
            if (!hasFiredReadyEvent) {
                fireReadyEvent();
                MraidLog.d(TAG, "setting hasFiredReadyEvent to true in updateJavaScriptSizes");
                hasFiredReadyEvent = true;
            }
        }

        isUpdated = true;
    }

	// placeholder for density conversion if needed
    private int convertToDip(int pixels, int densityDpi) {
        return pixels;
    }

    /**
     * A fragment without the case-sensitive substring '<html' is wrapped in a full page with a
     * device-width viewport and no body margin, so a bare snippet fills the view edge to edge.
     * mraid.js is then spliced into the markup, which is why this path never sets
     * isMraidJsPending.
     */
    public void loadHtmlData(String data) {
        MraidLog.d(TAG,"loadHtmlData (raw)");
        MraidLog.v(TAG, data);

        if (data.indexOf("<html") == -1) {
            data = "<html><head><meta name='viewport' content='width=device-width, user-scalable=no' /></head><body style='margin:0; padding:0;'>" + data +
                    "</body></html>";
            MraidLog.d(TAG,"loadHtmlData (wrapped)");
            MraidLog.v(TAG, data);
        }

        // Reset before loading, so a page finish or touch from earlier content cannot unlock
        // actions or size updates for the new content.
        isPageFinished = false;
        isTouched = false;

        data = injectMraidJs(data);
        loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }

    /**
     * Overrides the WebView method only for page loads. injectJavaScript calls super.loadUrl for
     * its javascript: URLs, so script injection never resets these flags or marks the script as
     * pending.
     */
    @Override
    public void loadUrl(String url) {
        isPageFinished = false;
        isTouched = false;

        // the script goes into the new page once it has loaded (onPageFinished)
        isMraidJsPending = true;
        super.loadUrl(url);
    }

    public void setOnExpandListener(OnExpandListener listener) {
        mListenerInfo.mOnExpandListener = listener;
    }

    public OnExpandListener getOnExpandListener() {
        return mListenerInfo.mOnExpandListener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mListenerInfo.mOnCloseListener = listener;
    }

    public OnCloseListener getOnCloseListener() {
        return mListenerInfo.mOnCloseListener;
    }

    public void setOnReadyListener(OnReadyListener listener) {
        mListenerInfo.mOnReadyListener = listener;
    }

    public OnReadyListener getOnReadyListener() {
        return mListenerInfo.mOnReadyListener;
    }

    public void setOnFailureListener(OnFailureListener listener) {
        mListenerInfo.mOnFailureListener = listener;
    }

    public OnFailureListener getOnFailureListener() {
        return mListenerInfo.mOnFailureListener;
    }

    public void setOnCloseButtonStateChange(OnCloseButtonStateChangeListener listener) {
        mListenerInfo.mOnCloseButtonListener = listener;
    }

    public OnCloseButtonStateChangeListener getOnCloseButtonStateChangeListener() {
        return mListenerInfo.mOnCloseButtonListener;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mListenerInfo.mOnOpenListener = listener;
    }

    public OnOpenListener getOnOpenListener() {
        return mListenerInfo.mOnOpenListener;
    }

    public void setOnRequestOrientationListener(OnRequestOrientationListener listener) {
        mListenerInfo.mOnRequestOrientationListener = listener;
    }

    public OnRequestOrientationListener getOnRequestOrientationListener() {
        return mListenerInfo.mOnRequestOrientationListener;
    }

    /**
     * Called from onPageFinished while the ready event has not yet fired, so it can run more than
     * once for the same view.
     */
    public interface OnReadyListener {
        void onReady(MraidView view);
    }

    public interface OnFailureListener {
        void onFailure(MraidView view);
    }

    public interface OnExpandListener {
        void onExpand(MraidView view);
    }

    /**
     * Registered and read back through this view; this class never invokes it itself.
     */
    public interface OnCloseListener {
        void onClose(MraidView view, ViewState newViewState);
    }

    public interface OnCloseButtonStateChangeListener {
        void onCloseButtonStateChange(MraidView view, boolean enabled);
    }

    public interface OnOpenListener {
        void onOpen(MraidView view);
    }

    /**
     * Called from setOrientationProperties with the values just stored on this view.
     */
    public interface OnRequestOrientationListener {
        void onRequestOrientation(MraidView view, boolean allowOrientationChange,
                                  ForceOrientation forceOrientation);
    }

    /**
     * This class calls only two of these methods: onFinishedLoading from onPageFinished, and
     * onClick at most once per view from the bridge's action methods.
     */
    public interface MraidViewListener {
        public boolean onEventFired();

        public boolean onReady();

        public boolean onExpand();

        public boolean onExpandClose();

        public boolean onResize();

        public boolean onResizeClose();

        public void onFinishedLoading();

        public void handleRequest(String query);

        public void onHide();

        public void onBillableEvent();

        public void onClick();		// only one click per ad
    }

    /**
     * Marks page completion, runs mraid.js for URL loads, and decides which link navigations leave
     * the WebView.
     */
    private class MraidWebViewClient extends WebViewClient {
        /**
         * Until the ready event has fired, every page finish re-sends placement type and features
         * and notifies both listeners. For a two-part expansion view that never fires ready, this
         * repeats on every finish.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            MraidLog.d(TAG, "onPageFinished: " + url);

            isPageFinished = true;
            // The script has to run before the calls below, because all of them use the mraid
            // object it defines.
            if (isMraidJsPending) {
                isMraidJsPending = false;
                injectMraidJsDirectly();
            }

            MraidLog.d(TAG, "checking hasFiredReadyEvent in onPageFinished: " + hasFiredReadyEvent);
            if (!hasFiredReadyEvent) {
                initializeJavaScriptPlacementType();
                initializeJavaScriptSupportedFeatures();

                // An interstitial laid out before the page finished received no sizes, because
                // updateJavaScriptSizes returned early then. It gets them now, which also moves
                // the state to DEFAULT and fires ready.
                if (isInterstitial && isLaidOut && !isUpdated) {
                    updateJavaScriptSizes();
                }

                // The native ready listener runs on page finish, which can come before
                // mraid.fireReadyEvent has been sent to the page.
                if (getOnReadyListener() != null) {
                    getOnReadyListener().onReady(MraidView.this);
                }

                if ( mraidViewListener != null) {
                   mraidViewListener.onFinishedLoading();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            MraidLog.d(TAG, "Error: " + description);

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * http and https links stay inside the WebView, because this returns false for them. Every
         * other scheme is consumed: it is dropped when there was no touch and auto-actions are
         * off, or when its tel/sms feature is switched off. Otherwise it is sent to an ACTION_VIEW
         * activity, and if none can handle it, returning false lets the WebView try the URL
         * itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MraidLog.d(TAG, "shouldOverrideUrlLoading: " + url);

            Uri uri = android.net.Uri.parse(url);
            String scheme = uri.getScheme();
            boolean retval = true;

            MraidLog.d(TAG, "scheme is: " + scheme);

            if(scheme.equals("http") == true ||
               scheme.equals("https") == true) {
                retval = false;
            } else {
                boolean needToProcessURL = true;

                // wait for a touch unless auto-actions are allowed
                if ((isAutoActionAllowed == false) && (isTouched == false)) {
                    MraidLog.d(TAG, "auto-action not allowed and not touched yet -- not launching " + url);
                    return retval;
                }

                // A tel: or sms: link whose feature is switched off still returns true, so the
                // WebView does not load it either.
                if(url.startsWith("tel:")) {
                    if(TorrozaAdManager.IsFeatureSupportNeeded("no-phone")) {
                        needToProcessURL = false;
                    }
                } else {
                    if(url.startsWith("sms:")) {
                        if(TorrozaAdManager.IsFeatureSupportNeeded("no-sms")) {
                            needToProcessURL = false;
                        }
                    }
                }

                if(needToProcessURL) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));

                    // NEW_TASK starts the target in its own task, apart from the activity showing
                    // the ad.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        getContext().startActivity(intent);
                        //launches outside app
                    } catch (ActivityNotFoundException e) {
                        retval = false;
                    }
                }
            }
            return retval;
        }
    }

    //Override onJsAlert, onJsConfirm, and onJsPrompt for dialogs
    private class MraidWebChromeClient extends WebChromeClient {
        
        /**
         * Handles the page's JavaScript alert, confirm and prompt dialogs. Returning false lets
         * the WebView show its default dialog and records, through TorrozaAdManager, that a popup
         * is up. Returning true after cancel tells the WebView the dialog was handled, so the
         * page's call returns as dismissed without anything being shown.
         */
        private boolean handlePopups(JsResult result) {
            boolean retval = true;
            if( TorrozaAdManager.areJavascriptPromptsAndAlertsAllowed()) {
                retval = false;
                TorrozaAdManager.setIsPopupDisplayed(true);
            } else {
                result.cancel();
            }
            return retval;
        }
        
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            // log console messages except uncaught reference errors
            if(!cm.message().contains("Uncaught ReferenceError")) {
                MraidLog.i("JS console", cm.message()
                        + (cm.sourceId() == null? "" : (" at " + cm.sourceId()))
                            + ":" + cm.lineNumber());
            }
            // Returning true stops the WebView from also writing the message to its own log, so
            // filtered messages are not logged at all.
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // SDK filters unwanted javascript prompts that might be
            //  injected directly into the view
            MraidLog.d("JS alert", message);
            return handlePopups(result);        
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            MraidLog.d("JS confirm", message);
            return handlePopups(result);        
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            MraidLog.d("JS prompt", message);
            return handlePopups(result);
        }
    }

    public MraidDisplayController getDisplayController() {
        return displayController;
    }

    /**
     * Reads the bundled mraid.js from class resources and inlines it into the markup. It tries
     * three places in order: in place of a <script src='mraid.js'></script> tag, right after the
     * opening head tag, or inside a new head right after the html tag. It returns null if reading
     * the script fails.
     */
    private String injectMraidJs(String rawHtml) {
        InputStream is = getClass().getResourceAsStream("assets/web/mraid.js");

        String mraidjs;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(is, out);
            is.close();
            mraidjs = out.toString();
        } catch (IOException e) {
            MraidLog.e(TAG, "injectMraidJs failed " + e.getLocalizedMessage());
            return null;
        }

        String processedHtml = rawHtml;

        String scriptTagRegex = "<script\\s+[^>]*" +        // opening tag
                "\\bsrc\\s*=\\s*([\"'])mraid\\.js\\1" +     // src="mraid.js"
                "[^>]*>\\s*</script>";                      // closing tag
                                                            // \1 is back-reference to capturing group around [\"']

        Pattern pattern = Pattern.compile(scriptTagRegex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(processedHtml);
        if (matcher.find()) {
            String scriptTag = matcher.group();
            String mraidScriptTag = "<script>" + System.getProperty("line.separator") +
                    mraidjs + System.getProperty("line.separator") +
                    "</script>";
            // String.replace swaps every occurrence of that exact tag text, not only the first
            // match.
            processedHtml = rawHtml.replace(scriptTag, mraidScriptTag);

        } else {

            // if no script tag for mraid.js, inject into <head>
            String headTagRegex = "<head[^>]*>";
            Matcher headMatcher = Pattern.compile(headTagRegex, Pattern.CASE_INSENSITIVE).matcher(processedHtml);

            if (headMatcher.find()) {
                String head = headMatcher.group();
                // The script goes first inside the head, so it runs before any other head script.
                String mraidScriptTag = head + "<script>" + mraidjs + "</script>";

                processedHtml = processedHtml.replace(head, mraidScriptTag);

            } else {
                // if no head tag either, inject <head></head> at the beginning of <html/>
                String htmlTagRegex = "<html[^>]*>";
                // From loadHtmlData, this branch is reached only for markup that already contained
                // '<html' but no head tag, because the wrapper loadHtmlData adds has a head.
                Matcher htmlMatcher = Pattern.compile(htmlTagRegex, Pattern.CASE_INSENSITIVE).matcher(processedHtml);
                htmlMatcher.find();
                String html = htmlMatcher.group();
                String mraidHeadTag = html + "<head><script>" + mraidjs + "</script></head>";

                processedHtml = processedHtml.replace(html, mraidHeadTag);
            }
        }
        return processedHtml;
    }

    /**
     * Runs the same bundled script inside the current page as a javascript: URL, for URL loads
     * whose markup cannot be edited beforehand. A read failure is logged and nothing is run.
     */
    private void injectMraidJsDirectly() {
        InputStream is = getClass().getResourceAsStream("assets/web/mraid.js");

        String js;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(is, out);
            is.close();
            js = out.toString();
        } catch (IOException e) {
            MraidLog.e(TAG, "injectMraidJs failed " + e.getLocalizedMessage());
            return;
        }

        injectJavaScript(js);
    }

    /**
     * Runs script in the page by loading a javascript: URL through the WebView's own loadUrl, so
     * this class's override and its flag resets are skipped. A null script is ignored.
     */
    protected void injectJavaScript(String js) {
        if (js != null) {
            super.loadUrl("javascript:" + js);
        }
    }

// MRAID LOCAL SIDE API

    protected void fireErrorEvent(String action, String message) {
        injectJavaScript("mraid.fireErrorEvent('" + action + "', '" + message + "');");
    }

    protected void fireReadyEvent() {
        injectJavaScript("mraid.fireReadyEvent();");
    }

    protected void fireSizeChangeEvent(int width, int height) {
        // Width and height are sent as quoted strings: fireSizeChangeEvent(320, 50) sends
        // mraid.fireSizeChangeEvent('320', '50').
        injectJavaScript("mraid.fireSizeChangeEvent('" + width + "', '" + height + "');");
    }

    /**
     * setState is injected first, so the stored state is already the new one when the change event
     * fires.
     */
    @SuppressLint("DefaultLocale")
    protected void fireStateChangeEvent(ViewState state) {
        String stateStr = state.toString().toLowerCase(Locale.US);
        injectJavaScript("mraid.setState('" + stateStr + "');");
        injectJavaScript("mraid.fireStateChangeEvent('" + stateStr + "');");
    }

    protected void fireViewableChangeEvent(boolean viewable) {
        injectJavaScript("mraid.fireViewableChangeEvent(" + viewable + ");");
    }

    /**
     * Asks the owning ad view, through the MraidAdLayout parent, whether it is fetching. Any
     * exception, such as a missing parent or a parent of another type, gives false, and expand and
     * resize then proceed.
     */
    private boolean isFetching() {
        boolean retval = false;

        try {
            MraidAdLayout mraidAdLayout = (MraidAdLayout) getParent();
            TorrozaAdView torrozaAdView = mraidAdLayout.getTorrozaAdView();
            retval = torrozaAdView.isFetching();
        } catch (Exception e) {
        }
        return retval;
    }

// MRAID NETWORK API JS BRIDGE

    private class MraidBridge {

        /**
         * The bridge holds the methods the page calls through window.mraidbridge. They run on a
         * WebView background thread, not the UI thread, which is why expand and resize post their
         * work with runOnUiThread. Action methods return early without a touch unless auto-actions
         * are allowed, and the first one to get past that check reports the click.
         */
        private static final String TAG = "MraidBridge";

        @JavascriptInterface
        public void close() {
            MraidLog.d(TAG, "close");
            displayController.close();
        }

        /**
         * Chooses the handler by prefix: tel: opens the dialer with the number filled in, sms:
         * opens a compose screen, market: sends a view intent in a new task, and http or https
         * opens MraidBrowser with the URL in extra_url. Other schemes launch nothing, but the open
         * listener and the click are still reported.
         */
        @JavascriptInterface
        public void open(String url) {
            MraidLog.d(TAG, "open " + url);

            // wait for a touch unless auto-actions are allowed
            if ((isAutoActionAllowed == false) && (isTouched == false)) {
                MraidLog.d(TAG, "auto-action not allowed and not touched yet -- returning from open");
                return;
            }

            if (mListenerInfo.mOnOpenListener != null) {
                mListenerInfo.mOnOpenListener.onOpen(MraidView.this);
            }

            // only record a click when there is an ad listener
            if ((mraidViewListener != null) && (hasBeenClicked == false)) {
               hasBeenClicked = true;
                mraidViewListener.onClick();
            }

            Context context = getContext();

            // ACTION_DIAL only fills in the dialer and places no call, so it goes ahead even when
            // CALL_PHONE is not granted.
            if (url.startsWith("tel:")) {
                if(!TorrozaAdManager.IsFeatureSupportNeeded("no-phone")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    context.startActivity(intent);
                }
            } else if (url.startsWith("sms:")) {
                if(!TorrozaAdManager.IsFeatureSupportNeeded("no-sms")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    context.startActivity(intent);
                }
            } else if (url.startsWith("market:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                Intent i = new Intent(context, MraidBrowser.class);
                i.putExtra("extra_url", url);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }

        /**
         * The click is counted before the fetch check, so an expand rejected while the ad view is
         * fetching still uses up the single click report.
         */
        @JavascriptInterface
        public void expand(final String url, final boolean useCustomClose,
                           final boolean allowOrientationChange, final String forceOrientation) {
            MraidLog.d(TAG, "expand " + url + " " + useCustomClose +
                    " " + allowOrientationChange + " " + forceOrientation);

            // wait for a touch unless auto-actions are allowed
            if ((isAutoActionAllowed == false) && (isTouched == false)) {
                MraidLog.d(TAG, "auto-action not allowed and not touched yet -- returning from expand");
                return;
            }

            // only record a click when there is an ad listener
            if ((mraidViewListener != null) && (hasBeenClicked == false)) {
               hasBeenClicked = true;
                mraidViewListener.onClick();
            }

            if(isFetching() == true) {
                MraidLog.d(TAG, "currently fetching -- returning from expand");
                return;
            }

            // Controller work that touches views must run on the UI thread, and this cast requires
            // an Activity context.
            Activity activity = (Activity) getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    displayController.expand(url, useCustomClose, allowOrientationChange, forceOrientation);
                }
            });
        }

        /**
         * resize takes no parameters; the controller uses the size it received earlier through
         * setResizeProperties.
         */
        @JavascriptInterface
        public void resize() {
            MraidLog.d(TAG, "resize");

            // wait for a touch unless auto-actions are allowed
            if ((isAutoActionAllowed == false) && (isTouched == false)) {
                MraidLog.d(TAG,
                        "auto-action not allowed and not touched yet -- returning from resize");
                return;
            }

            // only record a click when there is an ad listener
            if ((mraidViewListener != null) && (hasBeenClicked == false)) {
               hasBeenClicked = true;
                mraidViewListener.onClick();
            }

            if(isFetching() == true) {
                MraidLog.d(TAG, "currently fetching -- returning from resize");
                return;
            }

            Activity activity = (Activity) getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    displayController.resize(false);
                }
            });
        }

        /**
         * Not gated by a touch, so the page may change the close-button choice at any time.
         */
        @JavascriptInterface
        public void useCustomClose(boolean isCustomClose) {
            MraidLog.d(TAG, "useCustomClose " + isCustomClose);
            displayController.useCustomClose(isCustomClose);
        }

        /**
         * Stores the values and forwards them to the orientation listener; nothing is rotated
         * here.
         */
        @JavascriptInterface
        public void setOrientationProperties(boolean allowOrientationChange,
                                             String forceOrientation) {
            MraidLog.d(TAG,
                    "setOrientationProperties " + allowOrientationChange + " " + forceOrientation);

            // allowOrientationChange is stored even when the string matches none of the three
            // names, in which case forceOrientation keeps its old value.
            MraidView.this.allowOrientationChange = allowOrientationChange;

            // Matches are exact and case-sensitive, and a null forceOrientation would throw here.
            if(forceOrientation.equals("portrait")) {
                MraidView.this.forceOrientation = ForceOrientation.PORTRAIT;
            } else if(forceOrientation.equals("landscape")) {
                MraidView.this.forceOrientation = ForceOrientation.LANDSCAPE;
            } else if(forceOrientation.equals("none")) {
                MraidView.this.forceOrientation = ForceOrientation.NONE;
            }
            
            if (mListenerInfo.mOnRequestOrientationListener != null) {
                mListenerInfo.mOnRequestOrientationListener.onRequestOrientation(MraidView.this,
                        MraidView.this.allowOrientationChange, MraidView.this.forceOrientation);
            } else {
                MraidLog.d(TAG, "no OnRequestOrientationListener found");
            }
        }

        @JavascriptInterface
        public void setResizeProperties(int width, int height, String customClosePosition,
                                        int offsetX, int offsetY, boolean allowOffscreen) {
            MraidLog.d(TAG, "setResizeProperties " + width + " " + height + " " +
                    customClosePosition + " " + offsetX + " " + offsetY + " " + allowOffscreen);
            displayController.setResizeSize(width, height);
        }

        @JavascriptInterface
        public void setExpandProperties(int width, int height,
                                        boolean useCustomClose, boolean isModal) {
            MraidLog.d(TAG,
                    "setExpandProperties " + width + " " + height + " " + useCustomClose + " " + isModal);
            displayController.useCustomClose(useCustomClose);
        }

        /**
         * The download runs on a new thread because it does network and file I/O. Any exception
         * there is printed and otherwise dropped, so the page gets no error event.
         */
        @JavascriptInterface
        public void storePicture(final String url) {
            MraidLog.d(TAG, "storePicture -> " + url);

            // wait for a touch unless auto-actions are allowed
            if ((isAutoActionAllowed == false) && (isTouched == false)) {
                MraidLog.d(TAG,
                        "auto-action not allowed and not touched yet -- returning from storePicture");
                return;
            }

            // only record a click when there is an ad listener
            if ((mraidViewListener != null) && (hasBeenClicked == false)) {
               hasBeenClicked = true;
                mraidViewListener.onClick();
            }

            if(isPhotoSaveSupported()) {
                // The thread is started and not tracked, so the save can finish after the view is
                // gone.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            savePictureIntoGallery(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }

        /**
         * Reads description, location, summary, start and end from the JSON, then opens the
         * calendar's insert screen with an ACTION_INSERT intent on the event item type. If parsing
         * fails, the error is logged and the intent is still sent with whatever was read before
         * the failure. The fallback values are 'Untitled', 'Unknown' and an empty summary.
         */
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		@JavascriptInterface
        @SuppressLint("SimpleDateFormat")
        public void createCalendarEvent(final String eventJSON) {
	            MraidLog.d(TAG, "createCalendarEvent " + eventJSON);

	            // wait for a touch unless auto-actions are allowed
	            if ((isAutoActionAllowed == false) && (isTouched == false)) {
	                MraidLog.d(TAG,
	                        "auto-action not allowed and not touched yet -- returning from createCalendarEvent");
	                return;
	            }

	            // only record a click when there is an ad listener
	            if ((mraidViewListener != null) && (hasBeenClicked == false)) {
	               hasBeenClicked = true;
	                mraidViewListener.onClick();
	            }

	            if(isCalendarSupported()) {
	                // Create content values from the input data
	                String description = "Untitled";
	                String location = "Unknown";
	                String summary = "";
	                long startTime = 0;
	                long endTime = 0;

	                try {
	                    JSONObject jObject = new JSONObject(eventJSON);
	                    description = jObject.getString("description");
	                    location = jObject.getString("location");
	                    summary = jObject.getString("summary");

	                    // Parse the raw strings into dates
	                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

	                    // Start date required
	                    String startTimeString = jObject.getString("start");
	                    // The pattern expects a timestamp with a numeric zone offset such as
	                    // +0200; the ad's string is parsed as given.
	                    Date startDate = df.parse(startTimeString);
	                    startTime = startDate.getTime();

	                    // End date not required
	                    if (jObject.getString("end") != null) {
	                    	String endTimeString = jObject.getString("end");
		                    Date endDate   = df.parse(endTimeString);
		                    endTime   = endDate.getTime();
	                    }
	                } catch (Exception e) {
	                    MraidLog.e("Error parsing event JSON: " + e.getLocalizedMessage());
	                }

	                // The JSON description becomes the event title, and the summary becomes the
	                // event description.
	                Intent intent = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event");
	                intent.putExtra("title", description);
	                intent.putExtra("description", summary); 
	                intent.putExtra("eventLocation", location);
	                // A time stays 0 when it is missing or cannot be parsed, and a zero time is
	                // not put in the intent.
	                if (startTime > 0) {
		                intent.putExtra("beginTime", startTime);
	                }
	                if (endTime > 0) {
		                intent.putExtra("endTime", endTime);
	                }

	                Context context = MraidView.this.getContext();
	                context.startActivity(intent);
	           
	            } else {
	                        MraidLog.e("Calendar not supported on this platform");
	            }
        }

        /**
         * Hands the URL to any activity that can view it. Unlike the market: case in open, no
         * NEW_TASK flag is added.
         */
        @JavascriptInterface
        public void playVideo(String url) {
            MraidLog.d(TAG, "playVideo " + url);

            // wait for a touch unless auto-actions are allowed
            if ((isAutoActionAllowed == false) && (isTouched == false)) {
                MraidLog.d(TAG, "auto-action not allowed and not touched yet -- returning from playVideo");
                return;
            }

            // only record a click when there is an ad listener
            if ((mraidViewListener != null) && (hasBeenClicked == false)) {
               hasBeenClicked = true;
                mraidViewListener.onClick();
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Context context = MraidView.this.getContext();

            context.startActivity(intent);
        }
    }

// Save picture
    @SuppressLint("SimpleDateFormat")
    private void savePictureIntoGallery(String url) {
        // Downloads an http or https image into the TorrozaAd folder of the public Pictures
        // directory, then asks the media scanner to index it. The file is named img<timestamp>.png
        // whatever the image's real format. The timestamp has one-second resolution, so a second
        // save in the same second overwrites the first file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
        String path = getAlbumDir() + "/img" + sdf.format(new Date()) + ".png";

        MraidLog.i("Saving image into: " + path);

        File f = new File(path);

        try {
            URL source = new URL(url);
            // only a web image is saved
            if (!source.getProtocol().equals("http") && !source.getProtocol().equals("https")) {
                throw new MalformedURLException("not a web image: " + url);
            }
            // Both streams are closed in finally whether or not the copy succeeds, and the media
            // scan runs only after a complete copy.
            InputStream is = source.openStream();
            OutputStream os = new FileOutputStream(f);

            try {
                copyStream(is, os);
            } finally {
                is.close();
                os.close();
            }

            // Tell the media scanner about the new file
            MediaScannerConnection.scanFile(getContext(), new String[] { path }, null, null);
                MraidLog.i("Saved image successfully");

        } catch (MalformedURLException e) {
            MraidLog.e("Not able to save image due to invalid URL: " + e.getLocalizedMessage());
        } catch (IOException e) {
            MraidLog.e("Unable to save image: " + e.getLocalizedMessage());
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. It neither flushes nor closes either
     * stream; callers close them. Failures are logged and rethrown unchanged.
     */
    private void copyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 1024;

        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        }
        catch (Exception ex) {
            MraidLog.i("Error saving picture: " + ex.getLocalizedMessage());
            throw ex;
        }
    }

    /**
     * Returns the TorrozaAd folder in the public Pictures directory, creating it if needed. mkdirs
     * also returns false when the folder already exists, so exists is checked before giving up.
     * Returns null when the folder cannot be created or external storage is not mounted.
     */
    private File getAlbumDir() {
        File storageDir = null;

            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                    storageDir = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            "TorrozaAd");
                if (storageDir != null) {
                    if (!storageDir.mkdirs()) {
                        if (!storageDir.exists()) {
                            MraidLog.i("Failed to create camera directory");
                            return null;
                        }
                    }
                }
            } else {
                MraidLog.i("External storage is not mounted READ/WRITE.");
            }
        return storageDir;
    }

    public void setListener(MraidViewListener listener) {
        this.mraidViewListener = listener;
    }

    public MraidViewListener getListener() {
        return this.mraidViewListener;
    }

    public void removeListener() {
        mraidViewListener = null;
    }

    public boolean isExpanded() {
        return displayController.getViewState() == ViewState.EXPANDED;
    }

    protected boolean isInterstitial() {
        return isInterstitial;
    }

    public boolean getHasFiredReadyEvent() {
        return hasFiredReadyEvent;
    }

    public boolean getIsLaidOut() {
        return isLaidOut;
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // focus returning to the view means a JS popup was dismissed
        if ( hasWindowFocus && TorrozaAdManager.getIsPopupDisplayed()) {
            // Clears the flag that handlePopups set when it let a dialog show.
            TorrozaAdManager.setIsPopupDisplayed(false);
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
