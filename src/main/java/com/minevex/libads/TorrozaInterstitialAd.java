package com.minevex.libads;

import android.app.Activity;

import com.torroza.android.TorrozaInterstitial;
import com.torroza.android.TorrozaInterstitialListener;

/**
 * Torroza interstitial with a ready flag that TorrozaAdListener sets on load success or failure.
 */
public class TorrozaInterstitialAd extends TorrozaInterstitial {

	
	boolean bIsReady = false;

	public boolean isReady() {	
		return bIsReady;
	}	

	public TorrozaInterstitialAd(String position, Activity activity,
			TorrozaInterstitialListener listener) {
		super(position, activity, listener);
		// Starts out not ready until a received callback arrives.
		bIsReady = false;
	}
	
	public void setReady(boolean ready) {
		bIsReady = ready;
	}
}
