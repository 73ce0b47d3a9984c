/*
 * Loads and shows an interstitial through the directly linked Google Mobile Ads SDK, one request
 * at a time. getAd keeps the caller's Context and, on that Activity's UI thread, builds a fresh
 * InterstitialAd whose listener reports the load result back through BaseProvider's fireAdReceived
 * and fireAdFailed. display and cancel reuse the stored Context and ad, so they act only after an
 * accepted getAd. Global ad serving is switched off while the ad is open and back on when it
 * closes.
 */
package com.torroza.android.v2.provider.interstitial;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torroza.android.DeviceLocation;
import com.torroza.android.TorrozaAdManager;
import com.torroza.android.internal.TorrozaGlobalHandler;
import com.torroza.android.internal.TorrozaLog;
import com.torroza.android.reports2.ReportManager;
import com.torroza.android.v2.Task;
import com.torroza.android.v2.provider.BaseProvider;

import java.util.GregorianCalendar;

public class GoogleInterstitialProvider extends BaseProvider implements InterstitialProvider {
    private static final String TAG = "GoogleIntProvider";
    /**
     * Set by each accepted getAd and cast to Activity by every later call, so it has to be an
     * Activity; until the first accepted getAd it is null, and display and cancel then only log a
     * warning.
     */
    private Context context;
    /**
     * Replaced on every load; display and cancel act on whichever ad the latest getAd created.
     */
    private InterstitialAd interstitialAd;

    public GoogleInterstitialProvider(){
        TorrozaLog.d(TAG, "entering constructor");
        // The SDK classes are linked directly, so nothing needs resolving and the provider counts
        // as ready at once; getAd rejects only a null context or task.
        isSdkInitialized = true;
    }

    /**
     * Synchronized so concurrent requests cannot interleave their writes of context; the load
     * itself is posted to the UI thread, so getAd returns before it runs and the result arrives
     * only through the listener.
     */
    @Override
    public synchronized void getAd(final Context context, final Task task){
        TorrozaLog.d(TAG, "entering getAd");
        // Rejection is reported through fireAdFailed rather than thrown, even when task itself is
        // null.
        if (!isSdkInitialized || context == null || task == null) {
            fireAdFailed(task);
            return;
        }
        this.context = context;
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // The tag's siteId serves as the ad unit id for this network.
                String adUnitId = task.adTag.siteId;
                interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
                interstitialAd.setAdUnitId(adUnitId);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        TorrozaLog.d(TAG, "onAdLoaded");
                        // The listener captured this call's task, so its result goes to that task
                        // even if a later getAd replaces interstitialAd.
                        fireAdReceived(task);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        TorrozaLog.d(TAG, "onAdFailedToLoad "+errorCode);
                        fireAdFailed(task);

                    }

                    @Override
                    public void onAdOpened() {
                        TorrozaLog.d(TAG, "onAdOpened");
                        // Other ad serving pauses while the full-screen ad covers the app;
                        // onAdClosed turns it back on, so the two callbacks must stay paired.
                        TorrozaGlobalHandler.setGlobalAdServingEnabled(false);
                    }

                    @Override
                    public void onAdClosed() {
                        TorrozaLog.d(TAG, "onAdClosed");
                        TorrozaGlobalHandler.setGlobalAdServingEnabled(true);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        TorrozaLog.d(TAG, "onAdLeftApplication");
                    }
                });
                // The listener is attached before loadAd so the load result reaches it.
                AdRequest adRequest = buildAdRequest();
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    @Override
    public void display(final Task task) {
        TorrozaLog.d(TAG, "entering display");
        if (!isSdkInitialized || context == null) {
            TorrozaLog.w(TAG, "display failed");
            return;
        }
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An ad that has not finished loading is not shown; only a warning is logged and
                // task.displayed stays false.
                if(interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // The display event and task.displayed are set inside the posted runnable, so
                    // they are not yet set when display returns.
                    ReportManager.addDisplayEvent(task.adService, task);
                    task.displayed = true;

                    TorrozaLog.d(TAG, "displaying...");
                }else{
                    Log.w(TAG, "interstitial is not ready");
                }
            }
        });
    }

    @Override
    public void cancel(){
        TorrozaLog.d(TAG, "entering cancel");
        if (isSdkInitialized && context != null) {
            ((Activity)context).runOnUiThread(new Runnable() {
                public void run() {
                    // With the listener removed, this ad's load result no longer reaches
                    // fireAdReceived or fireAdFailed, and its open and close no longer toggle
                    // global ad serving.
                    interstitialAd.setAdListener(null);
                }
            });
        } else {
            TorrozaLog.w(TAG, "cancel failed");
        }
    }

    @Override
    public String getProviderId() {
        return InterstitialProvider.GOOGLE_PROVIDER_ID;
    }

    /**
     * Maps the targeting values from TorrozaAdManager onto the request; each value is added only
     * when it is present.
     */
    private AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();

        // In test mode only the emulator is registered as a test device.
        if(TorrozaAdManager.isTestMode()) {
            TorrozaLog.d(TAG, "setting test mode");
            builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        }


        GregorianCalendar gc = TorrozaAdManager.getBirthday();
        if (gc != null) {
            builder.setBirthday(gc.getTime());
        }

        // Gender
        TorrozaAdManager.Gender torrozaGender = TorrozaAdManager.getGender();
        // A null gender leaves the request's gender unset; Other maps to the unknown constant
        // rather than being skipped.
        if (torrozaGender != null) {
            switch (torrozaGender) {
                case Male:
                    builder.setGender(AdRequest.GENDER_MALE);
                    break;
                case Female:
                    builder.setGender(AdRequest.GENDER_FEMALE);
                    break;
                case Other:
                    builder.setGender(AdRequest.GENDER_UNKNOWN);
                    break;
                default:
                    break;
            }
        }

        // Location
        DeviceLocation deviceLocation = TorrozaAdManager.getLocationAwareness();

        // The location is passed to the builder exactly as getLocation returns it.
        if(deviceLocation != null){
            Location currentLocation = deviceLocation.getLocation();
            builder.setLocation(currentLocation);
        }


        // Keywords
        String keywordCsv = TorrozaAdManager.getKeywords();
        // Keywords arrive as one comma-separated string; for example "news,sports" adds two
        // keywords. Pieces are added as split, without trimming, so "news, sports" adds " sports"
        // with its space.
        if (!TextUtils.isEmpty(keywordCsv)) {
            String[] keywordArray = keywordCsv.split(",");
            for (String keyword: keywordArray) {
                builder.addKeyword(keyword);
            }
        }
        return builder.build();
    }
}
