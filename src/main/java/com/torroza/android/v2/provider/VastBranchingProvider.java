/*
 * Builds a video ad from the response text, then shows it by registering the task and launching
 * TorrozaActivity in video mode. prepare must run before display, because display reads the ad
 * that prepare stores in the task.
 */
package com.torroza.android.v2.provider;

import android.content.Intent;

import com.torroza.android.TorrozaActivity;
import com.torroza.android.internal.Ad;
import com.torroza.android.internal.TorrozaLog;
import com.torroza.android.interstitial.VideoAd;
import com.torroza.android.v2.Task;
import com.torroza.android.v2.provider.interstitial.TorrozaInterstitialProvider;

/**
 * This is call to create Vast provider.
 * 
 *
 */
public class VastBranchingProvider extends BranchingProvider {
 	private static final String TAG = "VastBranchProv";
 	
 	@Override
 	public int prepare(Task task, String responseString) {
 		TorrozaLog.i("VastBranchingProvider before creating context");
 		VideoAd ad = new VideoAd(new DumbTorrozaContext(task.appActivity), task.adService);
 		TorrozaLog.i("VastBranchingProvider after creating context");
 		ad.task = task;
 		task.ad = ad;

 		return ad.prepare(responseString);
	}

 	/**
	 * Start TorrozaActivity to show the video ad.
	 */
	@Override
	public boolean display(Task task) {
		TorrozaLog.i(TAG, "display");
		if (task == null || task.appActivity == null) {
			return false;
		}

		Ad ad = task.ad;

		synchronized (this) {
			Intent intent = new Intent(task.appActivity, TorrozaActivity.class);
    		task.m_Type = Task.InterstitialType.Video;
    		// The task is stored under its position name before the activity starts, so the
    		// activity can find it through the intent extra. An earlier task with that name is
    		// replaced.
    		TorrozaInterstitialProvider.s_TaskMap.put(task.positionName, task);
    		intent.putExtra("com.torroza.InterstitialAdPosition", task.positionName);
    		task.appActivity.startActivity(intent);
		}

		// The ad's own result is returned, even though the activity has already been started.
		return ad.display();
	}
}
