/* Stand-in for the Google Analytics SDK's Tracker: no analytics server here, each hit is written to the log (tag Tracker). */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	private final String propertyId;

	Tracker(String propertyId) {
		this.propertyId = propertyId;
	}

	public void send(Map<String, String> hit) {
		Log.i("Tracker", propertyId + " send: " + hit);
	}
}
