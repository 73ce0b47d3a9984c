/*
 * Checks house ads end to end under Robolectric. A house ad XML and an ad config that names
 * HOUSE_ADS as the interstitial are served, the quiz is started, and pressing back shows a dialog
 * of app units. The test waits for the house interstitial to read its title, then swaps its Random
 * for a counter so the apps are picked in turn. It then inspects the dialog's rows, names,
 * ratings, icons and store links.
 */
package com.minevex.libads;

import static com.minevex.libads.AdSetupTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.minevex.utils.UrlImageView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
	/**
	 * Runs after each test so that content served through the static serve helper does not carry
	 * over to the next test.
	 */
	@After
	public void after() {
		stop();
	}

	@Test
	public void houseAdsFromTheServerFillTheDialogWithIconsAndOpenTheStore() throws Exception {
		// The icon is the library's own drawable, read from the source tree, so the path is
		// relative to the module directory the tests run in. The returned URL is used as the good
		// icon below.
		String icon = serve("/red.png", Files.readAllBytes(Paths.get("src/main/res/drawable/red.png")));
		// this app's entry names config "Main", which uses "more", which uses "main" again
		HouseAdsConfig.PROD_CFG_FILE_URL = serve("/house.xml", "<houseads>"
				+ "<app name=\"com.minevex.libimagequizapp\" title=\"More Fun Apps\" config=\"Main\"/>"
				+ "<app name=\"com.example.one\" displayname=\"One\" icon=\"" + icon + "\" rating=\"3.5\"/>"
				+ "<app name=\"com.example.two\" displayname=\"Two\" icon=\"not a url\"/>"
				+ "<app name=\"com.example.noicon\" displayname=\"No Icon\"/>"
				+ "<app name=\"com.example.unused\" displayname=\"Unused\" icon=\"" + icon + "\"/>"
				+ "<config name=\"main\"><useapp name=\"com.example.one\"/><useconfig name=\"more\"/></config>"
				+ "<config name=\"more\"><useapp name=\"com.example.two\"/><useapp name=\"com.example.noicon\"/>"
				+ "<useapp name=\"com.minevex.libimagequizapp\"/><useconfig name=\"main\"/></config></houseads>");
		TwoMultiBannersAndInterstitialGeneric ads = startQuiz(
				serve("/ads.xml", "<adconfig><app name=\"default\"><interstitial>HOUSE_ADS</interstitial></app></adconfig>"), 2);
		final HouseInterstitialAd house = ads.interstitialAdSlot.houseInterstitialAd;
		// The title comes from this app's entry, so waiting on it shows the house XML has been
		// read before the Random is replaced.
		await(() -> "More Fun Apps".equals(house.title));
		// the apps in turn rather than at random, so that both show
		house.rand = new Random() {
			// Counts its calls, so nextInt(n) returns 0, 1, 2 and so on modulo n, and units
			// alternate between the usable apps.
			int next;

			@Override
			public int nextInt(int n) {
				return next++ % n;
			}
		};
		// Reloads with the counting Random in place, so the dialog's units are picked by it.
		house.loadNewAd();

		// For house ads, back shows the interstitial as a dialog titled from the config.
		quiz.onBackPressed();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("More Fun Apps", shadowOf(d).getTitle());
		// 320x470 dp: two rows of four 80 dp apps under the close icon
		ViewGroup top = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		// Child 0 is the close area and children 1 and 2 are the rows, which is why the loop
		// starts at 1.
		assertEquals(3, top.getChildCount());
		HashSet<String> names = new HashSet<String>();
		LinearLayout one = null, two = null;
		for (int r = 1; r < 3; r++) {
			ViewGroup row = (ViewGroup) top.getChildAt(r);
			assertEquals(4, row.getChildCount());
			for (int i = 0; i < 4; i++) {
				// Each unit holds icon, name and rating at children 0, 1 and 2.
				LinearLayout unit = (LinearLayout) row.getChildAt(i);
				String name = ((TextView) unit.getChildAt(1)).getText().toString();
				names.add(name);
				// Any unit not named One is taken as Two; the set check below ensures that no
				// other name appears.
				if (name.equals("One")) one = unit;
				else two = unit;
			}
		}
		assertEquals(new HashSet<String>(Arrays.asList("One", "Two")), names);
		assertEquals(3.5f, ((RatingBar) one.getChildAt(2)).getRating(), 0);
		// Two has no rating attribute, and its unit is expected to show 4.0.
		assertEquals(4.0f, ((RatingBar) two.getChildAt(2)).getRating(), 0);

		final UrlImageView oneIcon = (UrlImageView) one.getChildAt(0);
		// The icon loads asynchronously from the served URL, so the test waits for a drawable
		// first.
		await(() -> oneIcon.getDrawable() != null);
		// the icon from the server, and default_icon for the bad URL
		assertEquals(-1, shadowOf(oneIcon.getDrawable()).getCreatedFromResId());
		// A value of -1 means the drawable was not made from a resource, and its width matches the
		// served image.
		assertEquals(48, ((BitmapDrawable) oneIcon.getDrawable()).getBitmap().getWidth());
		assertEquals(R.drawable.default_icon, shadowOf(((UrlImageView) two.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// Tapping either the name or the icon must open the Play link with the house ads referrer.
		assertEquals("market://details?id=com.example.one&referrer=utm_source%3Dhouseads", tap(one.getChildAt(1)));
		assertEquals("market://details?id=com.example.two&referrer=utm_source%3Dhouseads", tap(two.getChildAt(0)));
	}
}
