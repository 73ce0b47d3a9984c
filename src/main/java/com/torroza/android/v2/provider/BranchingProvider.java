/*
 * Defines the two-step contract for providers that build an ad from a server response. prepare
 * runs first and returns a status, then display shows the result. The nested context hands an
 * Activity to the ads it is given and otherwise answers with fixed, inert values.
 */
package com.torroza.android.v2.provider;

import android.app.Activity;
import android.view.View;

import com.torroza.android.internal.Ad;
import com.torroza.android.internal.TorrozaContext;
import com.torroza.android.interstitial.InterstitialLayout;
import com.torroza.android.v2.Task;

/**
 * Branch provider is used to parallel MRAID, ORMMA and VAST workflow.
 *
 */
public abstract class BranchingProvider {

	/**
	 * Holds only the Activity. Every query below returns false or null and each callback does
	 * nothing, so the ad gets no view or position from it.
	 */
	protected class DumbTorrozaContext extends TorrozaContext {
		private Activity m_activity;
		public DumbTorrozaContext(Activity activity) {
			m_activity = activity ;
		}

		@Override
		public boolean readyForAdFetch() {
			return false;
		}

		@Override
		public Activity getActivity() {
			return m_activity;
		}

		@Override
		public void failed() {
			
		}

		@Override
		public boolean showAd(Ad ad) {
			return false;
		}


		@Override
		public boolean visible() {
			return false;
		}

		@Override
		public View getView() {
			return null;
		}


		@Override
		public void nudgeAdFetcher() {
			
		}

		@Override
		public boolean mm4rmExpanded(Ad ad) {
			return false;
		}

		@Override
		public void mm4rmRestored(Ad ad) {
		}

		@Override
		public void SDKAdVisible(boolean visible) {
			
		}

		@Override
		public String getPosition() {
			return null;
		}

		/**
		 * A new layout is built on every call rather than reused.
		 */
		@Override
		public InterstitialLayout interstitialLayout() {
			return new InterstitialLayout("X");
		}
		
	
	}
	
	
	/**
	 * Create a <code>TorrozaContext</code> object.
	 * 
	 * @param task	Task contains the <code>Activity</code> object.
	 * 
	 * @return status of the prepare.
	 */
	public abstract int prepare(Task task, String responseString);

	public abstract boolean display(Task task);

}
