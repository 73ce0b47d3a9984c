package com.torroza.android.v2.provider;

import android.content.Intent;
import android.view.View;

import com.torroza.android.TorrozaActivity;
import com.torroza.android.internal.Ad;
import com.torroza.android.internal.AdLayout;
import com.torroza.android.internal.MraidAd;
import com.torroza.android.internal.MraidAdLayout;
import com.torroza.android.internal.TorrozaLog;
import com.torroza.android.v2.Task;
import com.torroza.android.v2.provider.interstitial.TorrozaInterstitialProvider;

/**
 * This is call to create MRAID provider.
 * 
 *
 */
public class MraidBranchingProvider extends BranchingProvider {
	private static final String TAG = "MraidBranchProv";

 	/**
 	 * Links ad and task both ways and returns the ad's own prepare status.
 	 */
 	@Override
 	public int prepare(Task task, String responseString) {
 		MraidAd ad = new MraidAd(new DumbTorrozaContext(task.appActivity), task.adService, true);
 		ad.task = task;
 		task.ad = ad;

 		return ad.prepare(responseString);
	}

	/**
	 * Start TorrozaActivity which is a view contain <code>MraidAdLayout</code> and add <code>MraidAdLayout</code> into the view.
	 */
	@Override
	public boolean display(Task task) {
		// Without a task or an activity nothing is shown.
		if (task == null || task.appActivity == null) {
			return false;
		}
		TorrozaLog.i(TAG, "display");
		Ad ad = task.ad;
		AdLayout adLayout = ad.getLayout(task.appActivity);
		View view = adLayout.getView();

		// With no view no activity starts, yet ad.display still runs and decides the result.
		if (view != null) {
			if (view instanceof MraidAdLayout) {
				((MraidAdLayout) view).addDisplayToReport();
				task.m_View = view;
			} else {
				// A view of another type still gets the activity, but task.m_View is left unset.
				TorrozaLog.e(TAG, "View is not instance of MriadAdLayout");
			}

			synchronized (this) {
				Intent intent = new Intent(task.appActivity,
						TorrozaActivity.class);
				task.m_Type = Task.InterstitialType.View;
				// The task is registered before the activity starts, so TorrozaActivity can find it
				// by the position name passed as an extra. A task already stored under that name
				// is replaced.
				TorrozaInterstitialProvider.s_TaskMap.put(task.positionName, task);
				intent.putExtra("com.torroza.InterstitialAdPosition", task.positionName);
				task.appActivity.startActivity(intent);
			}
		}

		return ad.display();
	}
}
