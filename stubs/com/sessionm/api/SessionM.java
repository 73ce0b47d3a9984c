/* Stand-in for the SessionM SDK's SessionM: no rewards server here, actions and activity events are written to the log (tag SessionM). */
package com.sessionm.api;

import android.app.Activity;
import android.util.Log;

public class SessionM {
	private static final String TAG = "SessionM";
	private static final SessionM instance = new SessionM();

	private SessionM() {
	}

	public static SessionM getInstance() {
		return instance;
	}

	public void logAction(String action) {
		Log.i(TAG, "logAction: " + action);
	}

	public void onActivityStart(Activity activity) {
		Log.i(TAG, "onActivityStart: " + activity.getClass().getName());
	}

	public void onActivityResume(Activity activity) {
		Log.i(TAG, "onActivityResume: " + activity.getClass().getName());
	}

	public void onActivityPause(Activity activity) {
		Log.i(TAG, "onActivityPause: " + activity.getClass().getName());
	}
}
