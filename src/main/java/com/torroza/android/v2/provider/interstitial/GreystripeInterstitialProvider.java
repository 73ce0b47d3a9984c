/*
 * Drives a Greystripe full-screen ad entirely through reflection, so the provider needs that SDK
 * only at run time and stays uninitialized when its classes are missing. The constructor resolves
 * every class and method once; getAd then, on the caller Activity's UI thread, pushes the current
 * location, creates a fresh ad, registers a dynamic-proxy listener and starts a fetch. The proxy's
 * handler turns SDK callbacks into fireAdReceived or fireAdFailed for that request's task and
 * switches global ad serving back on, while display switches it off when it shows the ad. display
 * and cancel reuse the context, ad and proxy left by the latest getAd.
 */
package com.torroza.android.v2.provider.interstitial;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.torroza.android.DeviceLocation;
import com.torroza.android.TorrozaAdManager;
import com.torroza.android.internal.TorrozaGlobalHandler;
import com.torroza.android.internal.TorrozaLog;
import com.torroza.android.reports2.ReportManager;
import com.torroza.android.v2.Task;
import com.torroza.android.v2.provider.BaseProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class GreystripeInterstitialProvider extends BaseProvider implements InterstitialProvider {
    public static final String TAG = "GreystripeIntProvider";
    private Context context;
    /**
     * The proxy last registered on gsFullscreenAd; cancel must pass this same object to remove it.
     */
    private Object gsAdListenerProxy;
    /**
     * Created anew by each getAd; null until the first one runs.
     */
    private Object gsFullscreenAd;

    // Reflected classes
    private Class<?> GSSdkInfoClass;
    /**
     * Each reflected handle is filled once by the constructor; if any lookup fails, the later ones
     * stay null and isSdkInitialized stays false, which every public method and the handler check
     * before using them.
     */
    private Class<?> GSAdListenerClass;
    private Class<?> GSFullscreenAdClass;

    // Reflected methods
    private Constructor<?> GSFullscreenAdConstructor;
    private Method getVersionMethod;
    private Method updateLocationMethod;
    private Method addListenerMethod;
    private Method displayMethod;
    private Method fetchMethod;
    private Method isAdReadyMethod;
    private Method removeListenerMethod;

    public GreystripeInterstitialProvider() {
        TorrozaLog.d(TAG, "entering constructor");
        // isSdkInitialized is set only after the last lookup and the version call succeed, so a
        // failure at any step leaves the provider unusable rather than half ready.
        try {
            GSSdkInfoClass = Class.forName("com.greystripe.sdk.GSSdkInfo");

            //GSSdkInfo methods
            getVersionMethod = GSSdkInfoClass.getDeclaredMethod("getVersion");
            updateLocationMethod = GSSdkInfoClass.getDeclaredMethod("updateLocation",
                Location.class);

            //GSAdListener
            GSAdListenerClass = Class.forName("com.greystripe.sdk.GSAdListener");

            //GSFullscreenAd classes
            GSFullscreenAdClass = Class.forName("com.greystripe.sdk.GSFullscreenAd");

            //GSFullscreenAd constructor
            GSFullscreenAdConstructor = GSFullscreenAdClass.getConstructor(
                new Class[] { Context.class, String.class });

            //GSFullscreenAd methods
            addListenerMethod = GSFullscreenAdClass.getDeclaredMethod("addListener",
                new Class[] { GSAdListenerClass });
            displayMethod = GSFullscreenAdClass.getDeclaredMethod("display");
            fetchMethod = GSFullscreenAdClass.getDeclaredMethod("fetch");
            isAdReadyMethod = GSFullscreenAdClass.getDeclaredMethod("isAdReady");
            removeListenerMethod = GSFullscreenAdClass.getDeclaredMethod("removeListener",
                new Class[] { GSAdListenerClass });

            // getVersion is static, hence the null receiver; the call also proves the SDK can be
            // invoked before the provider is marked ready.
            String version = (String) getVersionMethod.invoke(null);
            isSdkInitialized = true;
            TorrozaLog.d(TAG, "SDK is initialized using Greystripe version " + version);
        } catch (Exception e) {
            // The failure is logged, not thrown, so the Factory still receives an instance and
            // getAd then reports each request as failed.
            TorrozaLog.e(TAG, "Failed to initialize Greystripe SDK.");
            TorrozaLog.e(TAG, "Make sure that the Greystripe SDK JAR is in your classpath.");
            TorrozaLog.e(TAG, "Failed here:", e);
        }
    }

    @Override
    public void getAd(final Context context, final Task task) {
        TorrozaLog.d(TAG, "entering getAd");
        if (!isSdkInitialized || context == null || task == null) {
            fireAdFailed(task);
            return;
        }
        this.context = context;

        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    TorrozaLog.d(TAG, "starting getAd thread");

                    Location currentLocation = null;
                    DeviceLocation deviceLocation = TorrozaAdManager.getLocationAwareness();

                    // Location is handed to the SDK globally before the ad is created; without
                    // location awareness no update is sent.
                    if(deviceLocation != null){
                        currentLocation = TorrozaAdManager.getLocationAwareness().getLocation();
                        updateLocationMethod.invoke(null, currentLocation);
                    }

                    String publisherId = task.adTag.siteId;
                    // siteId is used as the publisher id for this network.
                    gsFullscreenAd = GSFullscreenAdConstructor.newInstance(context, publisherId);
                    // The SDK's listener interface is known only at run time, so a Proxy routes
                    // each of its callbacks to a GSAdListenerHandler bound to this call's task.
                    gsAdListenerProxy = Proxy.newProxyInstance(
                        GSAdListenerClass.getClassLoader(), new Class[] { GSAdListenerClass },
                        new GSAdListenerHandler(task));
                    // The listener is added before fetch so the fetch result reaches the handler.
                    addListenerMethod.invoke(gsFullscreenAd, gsAdListenerProxy);
                    fetchMethod.invoke(gsFullscreenAd);

                    TorrozaLog.d(TAG, "exiting getAd");
                } catch (Exception e) {
                    TorrozaLog.e(TAG, "getAd failed", e);
                    fireAdFailed(task);
                }
            }
        });
    }

    @Override
    public void display(final Task task) {
        // context is null until an accepted getAd, so display before any request only logs.
        if (!isSdkInitialized || context == null) {
            TorrozaLog.e(TAG, "display failed");
            return;
        }
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Boolean isReady = (Boolean) isAdReadyMethod.invoke(gsFullscreenAd);
                    // An ad that is not ready is not shown; only a log is written and
                    // task.displayed stays false.
                    if(isReady){
                        displayMethod.invoke(gsFullscreenAd);
                        // Serving is switched off right after the display call; the handler's
                        // onAdDismissal or onAdClickthrough turns it back on.
                        TorrozaGlobalHandler.setGlobalAdServingEnabled(false);
                        ReportManager.addDisplayEvent(task.adService, task);
                        task.displayed = true;
                        TorrozaLog.d(TAG, "showing...");
                    }else{
                        TorrozaLog.d(TAG, "not ready to show");
                    }

                } catch (Exception e) {
                    TorrozaLog.e(TAG, "display failed", e);
                }
            }
        });
    }

    @Override
    public void cancel() {
        TorrozaLog.d(TAG, "entering cancel");
        // Runs on the calling thread, not the UI thread; it only detaches the proxy, so later
        // callbacks for the current ad no longer reach the task or re-enable serving.
        if (!isSdkInitialized) {
            return;
        }
        try {
            // Before the first getAd there is no ad or proxy to detach.
            if (gsFullscreenAd != null && gsAdListenerProxy != null) {
                removeListenerMethod.invoke(gsFullscreenAd, gsAdListenerProxy);
            }
        } catch (Exception e) {
            TorrozaLog.w(TAG, "cancel failed " + e.getLocalizedMessage());
            return;
        }
    }

    /**
     * Bound to one request's task; callbacks are matched by method name, and names not listed only
     * return null.
     */
    private class GSAdListenerHandler implements InvocationHandler {
        private final Task task;

        private GSAdListenerHandler(Task task) {
            this.task = task;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if(!isSdkInitialized){
                return null;
            }
            try {
                // Locks the provider instance, the same monitor as the synchronized getProviderId,
                // so callbacks run one at a time.
                synchronized (GreystripeInterstitialProvider.this) {
                    if (method.getName().equals("onAdClickthrough")) {
                        TorrozaLog.d(TAG, "proxy --> onAdClickthrough");
                        // A clickthrough re-enables serving the same way a dismissal does.
                        TorrozaGlobalHandler.setGlobalAdServingEnabled(true);
                    }else if(method.getName().equals("onAdCollapse")){
                        TorrozaLog.d(TAG, "proxy --> onAdCollapse");
                    }else if(method.getName().equals("onAdDismissal")){
                        TorrozaLog.d(TAG, "proxy --> onAdDismissal");
                        TorrozaGlobalHandler.setGlobalAdServingEnabled(true);

                    }else if(method.getName().equals("onAdExpansion")){
                        TorrozaLog.d(TAG, "proxy --> onAdExpansion");

                    }else if(method.getName().equals("onFailedToFetchAd")){
                        TorrozaLog.d(TAG, "proxy --> onFailedToFetchAd");
                        fireAdFailed(task);

                    }else if(method.getName().equals("onFetchedAd")){
                        TorrozaLog.d(TAG, "proxy --> onFetchedAd");
                        fireAdReceived(task);
                    }

                }
            } catch (Exception e) {
                TorrozaLog.w(TAG, "AdListenerHandler failed with: " + e);
            }
            return null;
        }
    }

    @Override
    public synchronized String getProviderId() {
        return InterstitialProvider.GREYSTRIPE_PROVIDER_ID;
    }
}
