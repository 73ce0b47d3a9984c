/*
 * Loads and shows an InMobi interstitial through reflection, building on InMobiBaseProvider for
 * init(), the ad request class and instance, and the version method. The constructor resolves the
 * interstitial class, its Activity and String constructor and the methods used, and marks the
 * provider ready only when all succeed. getAd, on the caller Activity's UI thread, builds a new
 * interstitial, attaches a proxy listener holding the task, then either reports an ad already in
 * the READY state or loads one. The listener turns SDK callbacks into received, failed and
 * dismissed events and toggles global ad serving around the shown screen; display and cancel act
 * on the ad left by the latest getAd.
 */
package com.torroza.android.v2.provider.interstitial;

import android.app.Activity;
import android.content.Context;

import com.torroza.android.internal.TorrozaGlobalHandler;
import com.torroza.android.internal.TorrozaLog;
import com.torroza.android.reports2.ReportManager;
import com.torroza.android.v2.Task;
import com.torroza.android.v2.provider.InMobiBaseProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class InMobiInterstitialProvider extends InMobiBaseProvider implements
InterstitialProvider {
    private static final String TAG = "InMobiIntProvider";
    /**
     * Set by each accepted getAd and cast to Activity by display; null until then, which makes
     * display only log.
     */
    private Context context;

    /**
     * Replaced by each getAd; display and cancel act on whichever instance the latest getAd made.
     */
    private Object imAdInterstitial;
    private Object imAdInterstitialListenerProxy;
    private Class<?> IMAdInterstitialListenerClass;
    private Class<?> IMAdInterstitialClass;
    private Constructor<?> IMAdInterstitialConstructor;
    private Method getStateMethod;
    private Method loadNewAdMethod;
    private Method setIMAdInterstitialListenerMethod;
    private Method showMethod;
    private Method stopLoadingMethod;

    /**
     * Routes InMobi listener callbacks to the task of the request that made its ad, by method
     * name, under the provider's lock.
     */
    private class IMAdInterstitialListenerHandler implements InvocationHandler {
        private final Task task;

        private IMAdInterstitialListenerHandler(Task task) {
            this.task = task;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if(!isSdkInitialized){
                return null;
            }

            try {
                // Locks the provider, the same monitor as the synchronized getAd, so a callback
                // cannot run while another thread is inside getAd.
                synchronized (InMobiInterstitialProvider.this) {
                    if (method.getName().equals("onAdRequestFailed")) {
                        TorrozaLog.d(TAG, "proxy --> onAdRequestFailed");
                        fireAdFailed(task);
                    }
                    else if (method.getName().equals("onAdRequestLoaded")) {
                        TorrozaLog.d(TAG, "proxy --> onAdRequestLoaded");
                        fireAdReceived(task);
                    }
                    else if (method.getName().equals("onDismissAdScreen")) {
                        // Unlike the other two providers shown, dismissal here is also reported to
                        // the task through fireAdDismissed.
                        TorrozaLog.d(TAG, "proxy --> onDismissAdScreen");
                        TorrozaGlobalHandler.setGlobalAdServingEnabled(true);
                        fireAdDismissed(task);
                    }
                    else if (method.getName().equals("onLeaveApplication")) {
                        TorrozaLog.d(TAG, "proxy --> onLeaveApplication");
                    }
                    else if (method.getName().equals("onShowAdScreen")) {
                        TorrozaLog.d(TAG, "proxy --> onShowAdScreen");
                        // Serving is switched off when the ad screen appears rather than in
                        // display, and back on in onDismissAdScreen.
                        TorrozaGlobalHandler.setGlobalAdServingEnabled(false);
                    }
                }
            }
            catch (Exception e) {
                TorrozaLog.w("InterstitialListener invoke Exception: " + e);
            }
            return null;
        }
    }

    public InMobiInterstitialProvider(){
        super();
        TorrozaLog.d(TAG, "entering constructor");
        try {
            // init() runs before the lookups below, which use IMAdRequestClass and
            // getReleaseVersionMethod inherited from the base; an exception from it skips the rest
            // and leaves the provider uninitialized.
            init();

            IMAdInterstitialListenerClass = Class
                .forName("com.inmobi.androidsdk.IMAdInterstitialListener");
            IMAdInterstitialClass = Class.forName("com.inmobi.androidsdk.IMAdInterstitial");

            // The constructor's first parameter is an Activity, so the Context given to getAd must
            // be one when passed to newInstance.
            IMAdInterstitialConstructor = IMAdInterstitialClass
                .getConstructor(new Class[] { Activity.class, String.class });
            getStateMethod = IMAdInterstitialClass.getDeclaredMethod("getState");
            loadNewAdMethod = IMAdInterstitialClass.getDeclaredMethod("loadNewAd",
                new Class[] { IMAdRequestClass });
            setIMAdInterstitialListenerMethod = IMAdInterstitialClass.getDeclaredMethod(
                "setIMAdInterstitialListener", new Class[] { IMAdInterstitialListenerClass });
            showMethod = IMAdInterstitialClass.getDeclaredMethod("show");
            stopLoadingMethod = IMAdInterstitialClass.getDeclaredMethod("stopLoading");

            // The version only feeds the log, but the call has to succeed before the provider is
            // marked ready.
            String version = (String) getReleaseVersionMethod.invoke(null);
            isSdkInitialized = true;
            TorrozaLog.d(TAG, "SDK is initialized using InMobi version " + version);
        }
        catch (Exception e) {
            TorrozaLog.e(TAG, "Failed to initialize InMobi SDK.");
            TorrozaLog.e(TAG, "Make sure that the InMobi SDK JAR is in your classpath.");
            TorrozaLog.e(TAG, "Failed here:", e);
        }
    }

    /**
     * Synchronized on the same monitor as the listener handler; the work itself is posted to the
     * UI thread and runs after getAd returns.
     */
    @Override
    public synchronized void getAd(final Context context, final Task task) {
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

                    // siteId is used as the publisher id for this network.
                    String publisherId = task.adTag.siteId;
                    imAdInterstitial = IMAdInterstitialConstructor.newInstance(
                        context, publisherId);

                    imAdInterstitialListenerProxy = Proxy.newProxyInstance(
                        IMAdInterstitialListenerClass.getClassLoader(),
                        new Class[] { IMAdInterstitialListenerClass },
                        new IMAdInterstitialListenerHandler(task));

                    setIMAdInterstitialListenerMethod.invoke(imAdInterstitial,
                        imAdInterstitialListenerProxy);

                    // The state is compared through its string form; READY skips any request and
                    // reports the task received at once, while any other state starts a load whose
                    // result arrives through the listener.
                    Object state = getStateMethod.invoke(imAdInterstitial);

                    if(state.toString().equals("READY")){
                        TorrozaLog.d(TAG, "ad is already available");
                        fireAdReceived(task);
                    }else{
                        // createIMAdRequest runs first, and loadNewAd is then passed the inherited
                        // imAdRequest field.
                        createIMAdRequest();
                        loadNewAdMethod.invoke(imAdInterstitial, imAdRequest);
                        TorrozaLog.d(TAG, "loading ad...");
                    }

                    TorrozaLog.d(TAG, "exiting getAd");
                } catch (Exception e) {
                    // Any failure in the reflective calls above, including on a null state, ends
                    // the request as failed.
                    TorrozaLog.e(TAG, "getAd failed", e);
                    fireAdFailed(task);
                }
            }
        });
    }

    @Override
    public void display(final Task task) {
        TorrozaLog.d(TAG, "entering display");
        if (!isSdkInitialized || context == null) {
            TorrozaLog.e(TAG, "display failed");
            return;
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    Object state = getStateMethod.invoke(imAdInterstitial);
                    // Only a READY ad is shown; otherwise only a log is written and task.displayed
                    // stays false.
                    if(state.toString().equals("READY")){
                        showMethod.invoke(imAdInterstitial);
                        ReportManager.addDisplayEvent(task.adService, task);
                        task.displayed = true;
                        TorrozaLog.d(TAG, "displaying...");
                    }else{
                        TorrozaLog.d(TAG, "not ready to display");
                    }
                }catch(Exception e){
                    TorrozaLog.e(TAG, "display failed", e);
                }
            }
        });
    }

    @Override
    public void cancel() {
        TorrozaLog.d(TAG, "entering cancel");
        // Runs on the calling thread, not the UI thread, and stops the latest interstitial's load;
        // its listener stays attached.
        if (!isSdkInitialized) {
            return;
        }

        try {
            stopLoadingMethod.invoke(imAdInterstitial);
        }catch(Exception e){
            TorrozaLog.e(TAG, "cancel failed", e);
        }
    }

    @Override
    public String getProviderId() {
        return InterstitialProvider.INMOBI_PROVIDER_ID;
    }
}
