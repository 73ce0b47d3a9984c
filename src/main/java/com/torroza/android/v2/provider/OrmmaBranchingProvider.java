package com.torroza.android.v2.provider;

import android.content.Intent;
import android.view.View;

import com.torroza.android.TorrozaActivity;
import com.torroza.android.internal.Ad;
import com.torroza.android.internal.AdLayout;
import com.torroza.android.internal.TorrozaLog;
import com.torroza.android.internal.OrmmaAd;
import com.torroza.android.internal.OrmmaAdLayout;
import com.torroza.android.v2.Task;
import com.torroza.android.v2.provider.interstitial.TorrozaInterstitialProvider;

/**
 * This is call to create ormma provider.
 * 
 *
 */
public class OrmmaBranchingProvider extends BranchingProvider {
 
 	@Override
 	public int prepare(Task task, String responseString) {
 		// Links ad and task both ways and returns the ad's own prepare status.
 		OrmmaAd ad = new OrmmaAd(new DumbTorrozaContext(task.appActivity), task.adService);
 		ad.task = task;
 		task.ad = ad;

 		return ad.prepare(responseString);
	}

	/**
	 * Start TorrozaActivity which is a view contain <code>OrmmaAdLayout</code> and add <code>OrmmaAdLayout</code> into the view.
	 */
	@Override
	public boolean display(Task task) {
		// A missing task or activity returns false before anything is built.
		if (task == null || task.appActivity == null) {
			return false;
		}
		TorrozaLog.i("OrmmaBranchingProvider.display()");
		Ad ad = task.ad;
    	AdLayout adLayout = ad.getLayout(task.appActivity);
		View view = adLayout.getView();

		// If the layout has no view, no activity starts, but ad.display still runs and gives the
		// result.
		if (view != null) {
			if (view instanceof OrmmaAdLayout) {
	    		((OrmmaAdLayout)view).addDisplayToReport();
	    		task.m_View = view;
			} else {
				// Another view type still gets the activity, but task.m_View is not set.
				TorrozaLog.e("Problem, view is not instance of OrmmaAdLayout");
			}

			synchronized (this) {
				Intent intent = new Intent(task.appActivity, TorrozaActivity.class);
				task.m_Type = Task.InterstitialType.View;
				// Stored before startActivity so TorrozaActivity can look the task up by the
				// position name it receives. An earlier task under the same name is overwritten.
				TorrozaInterstitialProvider.s_TaskMap.put(task.positionName, task);
	    		intent.putExtra("com.torroza.InterstitialAdPosition", task.positionName);
	    		task.appActivity.startActivity(intent);
			}
		}

		return ad.display();
	}
}
