/*
 * Wraps one Google Analytics Tracker in a process-wide singleton. getInstance returns null until
 * init has run, and events can only be sent once init has built the tracker.
 */
package com.minevex.utils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsTracker
{
	private static Tracker mTracker = null;
	private static GoogleAnalyticsTracker mThisTracker = null;
	private static Application mApp = null;
	
	private GoogleAnalyticsTracker(Application app, String propertyId)
	{
		mApp = app;
		// Obtain the shared Tracker instance.
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(app.getBaseContext());
		mTracker = analytics.newTracker(propertyId);
	}

	public synchronized static void init(Application app, String propertyId)
	{
		// Only the first call builds the tracker; a later call with another propertyId is ignored.
		if (mThisTracker == null)
		{
			mThisTracker = new GoogleAnalyticsTracker(app, propertyId);
		}
	}

	public static GoogleAnalyticsTracker getInstance()
	{
		return mThisTracker;
	}

	private void trackEvent(String cat, String action, String label, int val)
	{
		// Build and send an Event.
		mTracker.send(new HitBuilders.EventBuilder()
		.setCategory(cat)
		.setAction(action)
		.setLabel(label)
		.setValue(val)
		.build());
	}

	public synchronized void trackEvent(String action, String label, int val)
	{
		// Every event is filed under the app's package name as category, so ("appclick", "all", 1)
		// sends that category with action appclick, label all and value 1.
		trackEvent(mApp.getPackageName(), action, label, val);
	}
}
