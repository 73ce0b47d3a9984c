/*
 * Coordinates two banner ad slots and one interstitial slot behind one object, passing each setup
 * call and Android lifecycle callback on to the slot it names. Setters with a 2 suffix target the
 * second banner slot, and interstitial setters target the third slot. Two flags order setup and
 * refresh: a refreshAds call made before setupAds(true) is remembered and replayed once setup
 * finishes. Turning the interstitial off skips its setup, refresh and destroy, but pause, resume
 * and stop still reach it. Settings can instead come from a remote config file, and extra banner
 * layers can be added to fill the screen height.
 */
package com.minevex.libads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

public class TwoMultiBannersAndInterstitialGeneric {

    /**
     * isSetupComplete gates every banner and interstitial refresh; isRefreshPending records a
     * banner refresh asked for before that point.
     */
    boolean isRefreshPending = false , isSetupComplete = false ;
    boolean interstitialEnabled = true;
    MultiBannerAdSlot adslot1, adslot2;
    InterstitialAdSlot interstitialAdSlot;

    public TwoMultiBannersAndInterstitialGeneric( Activity activity)
    {
        adslot1 = new MultiBannerAdSlot( activity );
        adslot2 = new MultiBannerAdSlot( activity );
        interstitialAdSlot = new InterstitialAdSlot( activity );
    }

    public void setInterstitialEnabled( boolean iEnabled )
    {
        interstitialEnabled = iEnabled;
    }

    public void setProviderId(AdSlot.Provider provider, String providerId)
    {
        adslot1.setProviderId( provider , providerId );
    }
    public void setProviderId2(AdSlot.Provider provider, String providerId)
    {
        adslot2.setProviderId( provider , providerId );
    }
    public void setInterstitialProviderId(AdSlot.Provider provider, String providerId)
    {
        interstitialAdSlot.setProviderId( provider, providerId );
    }


    /**
     * The same Amazon id is shared by all three slots, unlike the Google and MM setters, which
     * each reach one slot.
     */
    public void setAmazonId(String providerId)
    {
        setProviderId(AdSlot.Provider.AMAZON, providerId );
        setProviderId2( AdSlot.Provider.AMAZON , providerId );
        setInterstitialProviderId( AdSlot.Provider.AMAZON  , providerId );
    }

    public void setGoogleBannerId(String providerId)
    {
        setProviderId(AdSlot.Provider.GOOGLE  , providerId );
    }
    public void setGoogleBannerId2(String providerId)
    {
        setProviderId2( AdSlot.Provider.GOOGLE , providerId );
    }
    public void setGoogleInterstitialId( String providerId)
    {
        setInterstitialProviderId(AdSlot.Provider.GOOGLE , providerId );
    }


    public void setMMId(String providerId)
    {
        setProviderId(AdSlot.Provider.MILLENIAL_MEDIA , providerId );
    }
    public void setMMId2(String providerId)
    {
        setProviderId2( AdSlot.Provider.MILLENIAL_MEDIA, providerId );
    }
    public void setMMInterstitialId(String providerId)
    {
        setInterstitialProviderId(AdSlot.Provider.MILLENIAL_MEDIA , providerId );
    }


    // no-op
    public void setGoogleTopDominant(boolean f)
    {

    }
    // no-op
    public void setAmazonAdMode( AMAZON_AD_MODE amzmode )
    {

    }

    public void setAdLayout(LinearLayout adLayout)
    {
        adslot1.setAdLayout( adLayout );
    }
    public void setAdLayout2(LinearLayout adLayout)
    {
        adslot2.setAdLayout( adLayout );
    }

    public void setProviderOrder(AdSlot.Provider[] providerOrder)
    {
        adslot1.setProviderOrder( providerOrder );
    }
    public void setProviderOrder2(AdSlot.Provider[] providerOrder)
    {
        adslot2.setProviderOrder( providerOrder );
    }
    public void setInterstitialProviderOrder(AdSlot.Provider[] providerOrder)
    {
        interstitialAdSlot.setProviderOrder( providerOrder );
    }
    public void setupAds()
    {
        setupAds( false );
    }
    public void setupAds(boolean alsoRefresh)
    {
        // Only a true argument creates the slots' ads, sets the setup flag and replays a deferred
        // refresh.
        if( alsoRefresh ) {
            adslot1.setupAds();
            adslot2.setupAds();
            if (interstitialEnabled) 
                interstitialAdSlot.setupAds();
            isSetupComplete = true;

            // Replays the refresh that refreshAds deferred, so a refresh made too early is not
            // lost.
            if (isRefreshPending )
                refreshAds();
        }
    }
    public void refreshAds()
    {
        // Before setup, refresh calls only set the flag, so several early calls lead to a single
        // replayed refresh.
        if( !isSetupComplete )
            isRefreshPending = true;
        else
        {
            adslot1.refreshAds();
            adslot2.refreshAds();
        }
    }
    public void refreshIntersitialAd()
    {
        // Unlike refreshAds, an interstitial refresh before setup is dropped, not deferred.
        if( interstitialEnabled && isSetupComplete )
            interstitialAdSlot.refreshAds();
    }
    public void onResume()
    {
        adslot1.onResume();
        adslot2.onResume();
        interstitialAdSlot.onResume();
    }

    public void onPause()
    {
        adslot1.onPause();
        adslot2.onPause();
        interstitialAdSlot.onPause();
    }
    public void onStop()
    {
        adslot1.onStop();
        adslot2.onStop();
        interstitialAdSlot.onStop();
    }
    public void onDestroy()
    {
        adslot1.onDestroy();
        adslot2.onDestroy();
        // Destroy is skipped for a disabled interstitial, while pause, resume and stop are always
        // forwarded to it.
        if( interstitialEnabled )
            interstitialAdSlot.onDestroy();
    }

    public void setVerticalAdLayers(int verticalAdLayers)
    {
        adslot1.setVerticalAdLayers( verticalAdLayers );
    }
    public void setVerticalAdLayers2(int verticalAdLayers)
    {
        adslot2.setVerticalAdLayers( verticalAdLayers );
    }


    public void initConfigFromServer( String appName) {
        initConfigFromServer( appName, false );
    }
    public void initConfigFromServer( String appName, boolean test ) {
        initConfigFromServer(appName, test, null );
    }
    public void initConfigFromServer( String appName, boolean test , String customConfigFileUrl)
    {
        // a custom config file URL takes precedence over test mode
        TwoBannersAndInterstitialConfig config = new TwoBannersAndInterstitialConfig( this, appName );
                if( customConfigFileUrl != null )
                    config.setConfigFileUrl( customConfigFileUrl);
                else
                    config.setTestMode( test );
        // The config object was built with this wrapper, and fetching, applying and setting up the
        // ads are all left to it.
        config.fetchApplyConfigAndSetupAds(  );
    }

    /**
     * Adds banner layers while screen height remains, alternating slots and starting with the
     * second slot.
     */
    public void addVerticalAdLayers( Activity activity, int approxHeightAlreadyUtilized)
    {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int screenHeightPx = metrics.heightPixels;

        //  add layers alternately to adslot2 and adslot1 while screen height remains
        int heightRemainingPx = screenHeightPx - approxHeightAlreadyUtilized;
        MultiBannerAdSlot currentSlot = adslot2;
        while( heightRemainingPx >0 ) {
            // A zero return means the slot cannot fit another layer in what remains, so filling
            // stops there even if some height is left.
            int consumed = currentSlot.canUtilizeHeight(heightRemainingPx);
            if ( consumed == 0 )
                break;
            heightRemainingPx -= consumed;
            currentSlot.addVerticalAdLayer();
            // Swaps slots after each layer so the two slots grow evenly.
            currentSlot = (currentSlot == adslot2 ) ? adslot1 : adslot2;

        }
    }


    public enum AMAZON_AD_MODE
    {
        BOTH_AMAZON ,
        BOTTOM_AMAZON,
        TOP_AMAZON ,
        NO_AMAZON
    }
}
