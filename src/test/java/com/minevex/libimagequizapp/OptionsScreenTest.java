/*
 * Drives the example options screen: the play button with each timer radio, the help dialog, and
 * the app buttons that open store pages and log a tracker event. click performs a view's click and
 * returns the next activity the screen started, so each check can read the intent's extras or URL.
 * The last test also covers the web fallback when nothing handles market links, and the Amazon
 * store link. tearDown resets the static AMAZON_BUILD flag so that it does not leak into other
 * tests.
 */
package com.minevex.libimagequizapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.minevex.example.ExampleOptionsActivity;
import com.minevex.example.ExampleQuizActivity;
import com.minevex.utils.GoogleAnalyticsTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OptionsScreenTest
{

	/**
	 * A fresh activity is built for each test and taken through create, start and resume.
	 */
	ExampleOptionsActivity options = Robolectric.buildActivity(ExampleOptionsActivity.class).setup().get();

	@After
	public void tearDown()
	{
		LibConstants.AMAZON_BUILD = false;
	}

	/**
	 * Returns null if the click started nothing. getNextStartedActivity also removes the intent
	 * from the queue, so each call sees only what that click started.
	 */
	Intent click(int id)
	{
		options.findViewById(id).performClick();
		return shadowOf(options).getNextStartedActivity();
	}

	@Test
	public void playStartsTheGamesQuizWithTheCheckedMinutes()
	{
		Intent play = click(R.id.playButton);
		assertEquals(ExampleQuizActivity.class.getName(), play.getComponent().getClassName());
		// With no radio clicked, the extra is 2 minutes; -1 would mean the extra is absent.
		assertEquals(2, play.getIntExtra("timer", -1));
		// Pairs of a radio id and the minutes it must put in the extra.
		int[][] radios = {{R.id.timer1, 1}, {R.id.timer2, 2}, {R.id.timer3, 3}, {R.id.timer5, 5}};
		for (int[] r : radios)
		{
			options.findViewById(r[0]).performClick();
			assertEquals(r[1], click(R.id.playButton).getIntExtra("timer", -1));
		}
	}

	@Test
	public void helpOpensHowToPlayWithTheHelpLayout()
	{
		options.findViewById(R.id.helpButton).performClick();
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertEquals("How to Play", shadowOf(help).getTitle().toString());
		assertNotNull(((TextView) shadowOf(help).getView().findViewById(R.id.helpMsg)).getText());
	}

	@Test
	public void appButtonsOpenTheStorePagesAndSendAnEvent()
	{
		GoogleAnalyticsTracker.init(options.getApplication(), "UA-test");
		// Buttons and package names line up by index.
		int[] buttons = {R.id.ftwgreButton, R.id.ffButton, R.id.gtmovieButton, R.id.gtpButton, R.id.ftanimalsButton,
				R.id.levocabButton, R.id.gtgoodwordButton, R.id.lefootballButton};
		String[] apps = {"com.minevex.findthewordsgre", "com.freespanz.focus", "com.minevex.guessthemovie",
				"com.freespanz.guessthephrase", "com.minevex.findtheanimals", "com.minevex.levocab",
				"com.minevex.guessthegoodword", "com.minevex.lefootball"};
		for (int i = 0; i < buttons.length; i++)
		{
			Intent store = click(buttons[i]);
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("market://details?id=" + apps[i] + "&referrer=utm_source%3Dhouseads", store.getDataString());
			// One Tracker log line is expected per click, so line i belongs to button i.
			assertTrue(ShadowLog.getLogsForTag("Tracker").get(i).msg.contains("appclick"));
			assertTrue(ShadowLog.getLogsForTag("Tracker").get(i).msg.contains(apps[i]));
		}
		// The all apps button opens a store search and logs the ninth event, at index 8.
		assertTrue(click(R.id.appsButton).getDataString().startsWith("market://search?q="));
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(8).msg.contains("all"));

		// nothing handles market links: the Play web page opens instead
		String web = "http://play.google.com/store/apps/details?id=com.minevex.levocab&referrer=utm_source%3Dhouseads";
		// Registers a browser that resolves only the web URL. checkActivities makes starting an
		// unresolved intent fail, so the market link cannot start.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(options.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		shadowOf(options.getApplication()).checkActivities(true);
		assertEquals(web, click(R.id.levocabButton).getDataString());
		// Turned off again so that resolving does not affect the Amazon check below.
		shadowOf(options.getApplication()).checkActivities(false);

		// An Amazon build gives the Amazon store URL with the same referrer.
		LibConstants.AMAZON_BUILD = true;
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.minevex.levocab&referrer=utm_source%3Dhouseads",
				click(R.id.levocabButton).getDataString());
	}
}
