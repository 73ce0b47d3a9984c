/*
 * Checks what MraidView sends to its page. RecordingMraidView records each injected script instead
 * of running it, and pageFinished calls the view's WebViewClient as a finished load would. The
 * tests check that the mraid script comes only after the page loads, that placement and state
 * names stay English under a Turkish default locale, and that isExpanded follows the display
 * controller. The default locale is restored after each test.
 */
package com.torroza.android.mraid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MraidViewTest {
	/**
	 * Read when the class loads, before any test changes it.
	 */
	static final Locale LOCALE = Locale.getDefault();

	// Keeps the scripts the view hands to its page, in order.
	static class RecordingMraidView extends MraidView {
		final List<String> scripts = new ArrayList<String>();

		RecordingMraidView(boolean isInterstitial) {
			super(Robolectric.buildActivity(Activity.class).setup().get(), isInterstitial, false);
		}

		@Override
		protected void injectJavaScript(String js) {
			scripts.add(js);
		}
	}

	@After
	public void after() {
		Locale.setDefault(LOCALE);
	}

	static void pageFinished(MraidView view, String url) {
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
	}

	@Test
	public void anAdLoadedByUrlGetsTheMraidScriptInItsOwnPage() {
		RecordingMraidView view = new RecordingMraidView(false);
		view.loadUrl("http://localhost/ad.html");
		assertEquals("http://localhost/ad.html", shadowOf(view).getLastLoadedUrl());
		// Nothing is injected until the page finishes loading.
		assertTrue(view.scripts.isEmpty());

		pageFinished(view, "http://localhost/ad.html");
		assertEquals("var mraid = window.mraid = {};\n", view.scripts.get(0));
		assertEquals("mraid.setPlacementType('inline');", view.scripts.get(1));
	}

	@Test
	public void placementAndStateNamesReachTheScriptInEnglishWhateverTheLocale() {
		// Turkish case rules change the letter i, so interstitial and hidden would come out
		// altered if the names were case-converted by locale.
		Locale.setDefault(new Locale("tr", "TR"));
		RecordingMraidView view = new RecordingMraidView(true);
		pageFinished(view, "about:blank");
		view.fireStateChangeEvent(MraidView.ViewState.HIDDEN);
		assertEquals("mraid.setPlacementType('interstitial');", view.scripts.get(0));
		assertTrue(view.scripts.contains("mraid.setState('hidden');"));
	}

	@Test
	public void expandedFollowsTheDisplayControllersState() {
		MraidView view = new RecordingMraidView(false);
		assertFalse(view.isExpanded());
		// Setting the controller's state to EXPANDED is enough for isExpanded to report true.
		view.getDisplayController().setViewState(MraidView.ViewState.EXPANDED);
		assertTrue(view.isExpanded());
	}
}
