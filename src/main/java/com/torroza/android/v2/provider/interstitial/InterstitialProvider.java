/*
 * Defines the contract each interstitial network adapter meets (load for a task, display, cancel,
 * report an id) and a Factory that creates and caches one adapter per network name. getAd starts a
 * load whose outcome reaches the task through the adapter's callbacks; display shows what the
 * latest getAd loaded, and cancel stops or detaches it.
 */
package com.torroza.android.v2.provider.interstitial;

import android.content.Context;

import com.torroza.android.internal.TorrozaLog;
import com.torroza.android.v2.Task;

import java.util.HashMap;

public interface InterstitialProvider {
    /**
     * These are the network keys the Factory matches; TORROZA_PROVIDER_ID is not among them
     * because the Torroza provider is the fallback.
     */
    public static final String TORROZA_PROVIDER_ID = "TORROZA";
    public static final String GOOGLE_PROVIDER_ID = "ADMOB";
    public static final String GREYSTRIPE_PROVIDER_ID = "GREYSTRIPE";
    public static final String INMOBI_PROVIDER_ID = "INMOBI";
    public static final String EXCHANGE_PROVIDER_ID = "RTB";
    
	public String getProviderId();
	
	public void getAd(Context context, Task task);
	
	public void display(Task task);
	
	public void cancel();
	
    public static class Factory {
        static String TAG = "TorrozaInterstitialProvider";
        /**
         * Created eagerly; all callers share this instance and its map.
         */
        private static Factory instance = new Factory();
        HashMap<String, InterstitialProvider> providerMap = new HashMap<String, InterstitialProvider>(10);

        public static Factory getInstance() {
            return instance;
        }

        /**
         * The cache is keyed by network only, so the first call's useSDK fixes the adapter for
         * good; for example "ADMOB" first requested with useSDK false is cached as a
         * TorrozaInterstitialProvider and returned even when later asked with useSDK true.
         */
        public InterstitialProvider getInterstitialProvider(String network, Context context, boolean useSDK) {

            InterstitialProvider provider = providerMap.get(network);

            if (provider == null) {
                
            	if(useSDK){

            	    if(GOOGLE_PROVIDER_ID.equals(network)){
            	        provider = new GoogleInterstitialProvider();
            	    }else if(GREYSTRIPE_PROVIDER_ID.equals(network)){
            	        provider = new GreystripeInterstitialProvider();
            	    }else if(INMOBI_PROVIDER_ID.equals(network)){
            	        provider = new InMobiInterstitialProvider();
            	    }else{
            	        // provider stays null here and that null is stored, so each later call for
            	        // this network misses, logs again and returns null.
            	        TorrozaLog.e(TAG, "Network '" + network + "' is not supported");
            	    }
            	}else{
            	    if(EXCHANGE_PROVIDER_ID.equals(network)){
                        provider = new RTBInterstitialProvider();
                    }else{
                        // When useSDK is false, every network except RTB falls back to the Torroza
                        // provider.
                        provider = new TorrozaInterstitialProvider();
                    }
            	}

                providerMap.put(network, provider);

            }
            return provider;
        }
    }
}
