/*
 * Robolectric tests that open the example quiz screen, with its ad config served from a loopback
 * HttpServer or fetched from a closed port, and check what the ad helper built: each slot's
 * provider order and ids, the view each slot shows, the per-provider counters and the analytics
 * lines they log. The server, its path-to-body map, the controller and the quiz activity are
 * static and shared by the helpers, so startQuiz must run before slot, shown or tap are used, and
 * stop() after each test resets them together with TEST_MODE. Background threads only post to the
 * main looper, so await and idle run those posts on the test thread before anything is asserted.
 */
package com.minevex.libads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minevex.example.ExampleQuizActivity;
import com.minevex.libads.AdSlot.Provider;
import com.minevex.libimagequizapp.LibConstants;
import com.minevex.libimagequizapp.LibMainAppActivity;
import com.minevex.utils.GoogleAnalyticsTracker;
import com.sun.net.httpserver.HttpServer;
import com.torroza.android.TorrozaAdManager;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdSetupTest {
	/**
	 * Port 1 on loopback has no listener, so the config fetch fails and each slot keeps the order
	 * and ids it starts with.
	 */
	static final String NO_SERVER = "http://127.0.0.1:1/adsconfig.xml";
	/**
	 * Created lazily by the first serve call and dropped by stop, so every test that serves files
	 * gets a fresh server on a new port.
	 */
	static HttpServer server;
	/**
	 * The handler reads this map on each request, so a file added after the server started is
	 * still served.
	 */
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	static ActivityController<ExampleQuizActivity> controller;
	static ExampleQuizActivity quiz;

	// Serves path on loopback (the server starts with the first file) and returns its URL.
	public static String serve(String path, byte[] body) throws Exception {
		if (server == null) {
			// Port 0 lets the system pick a free port; the URL returned below reads the chosen
			// port back.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", x -> {
				// Only the path is matched, so a query string in the URL does not change which
				// body is served.
				byte[] b = files.get(x.getRequestURI().getPath());
				x.getResponseHeaders().set("Content-Type", "text/xml");
				// A length of -1 sends a 404 with no body; a 200 declares exactly the body's
				// length before it is written.
				x.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
				if (b != null) x.getResponseBody().write(b);
				x.close();
			});
			server.start();
		}
		// Serving the same path again replaces its body.
		files.put(path, body);
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public static String serve(String path, String xml) throws Exception {
		return serve(path, xml.getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void after() {
		stop();
	}

	public static void stop() {
		// stop(0) closes at once; nulling the field makes the next serve start a new server rather
		// than reuse a stopped one.
		if (server != null) server.stop(0);
		server = null;
		files.clear();
		// The SDK listener test switches TEST_MODE on; resetting it here keeps the next test on
		// the production config path.
		LibConstants.TEST_MODE = false;
	}

	// Opens the example quiz screen and waits for the ad config fetch to end in setupAds(true).
	static TwoMultiBannersAndInterstitialGeneric startQuiz(String configUrl, int minutes) throws Exception {
		// Must be set before the activity is built, because setup() runs the activity's creation,
		// which is where it can read this URL.
		LibConstants.APPCONFIG_FILE_URL = configUrl;
		// The timer extra is in minutes; setup() takes the activity through create, start and
		// resume.
		controller = Robolectric.buildActivity(ExampleQuizActivity.class, new Intent().putExtra("timer", minutes)).setup();
		quiz = controller.get();
		// adHelper is declared on LibMainAppActivity, so the field is looked up on that class and
		// opened with setAccessible before it is read.
		Field f = LibMainAppActivity.class.getDeclaredField("adHelper");
		f.setAccessible(true);
		final TwoMultiBannersAndInterstitialGeneric ads = (TwoMultiBannersAndInterstitialGeneric) f.get(quiz);
		// isSetupComplete only turns true after the fetch thread's posted result runs on the main
		// looper, which await drives.
		await(() -> ads.isSetupComplete);
		return ads;
	}

	public static void await(BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds of 50 ms, about five seconds; each round idles the main looper so
		// posts from background threads get run.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		// Fails the test if the condition is still false after the last round.
		assertTrue(done.getAsBoolean());
		// One more idle runs whatever the final round's work posted in turn.
		idle();
	}

	static void idle() {
		// idle() runs what is due now without moving the clock forward, unlike idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static BannerAdSlot slot(MultiBannerAdSlot s) {
		// The first banner of a multi-banner slot; at the default width a row holds one.
		return s.bannerAdSlots.get(0);
	}

	static View shown(BannerAdSlot b) {
		// Exactly one child: the layout shows one provider's view at a time.
		assertEquals(1, b.adLayout.getChildCount());
		return b.adLayout.getChildAt(0);
	}

	// Taps the view and returns the page it opened.
	static String tap(View v) {
		v.performClick();
		// Consumes the started intent; the view must start an activity, or the call on null fails.
		return shadowOf(quiz).getNextStartedActivity().getDataString();
	}

	static int count(Map<Provider, Integer> m, Provider p) {
		// A provider that was never counted has no entry, which reads as 0.
		return m.get(p) == null ? 0 : m.get(p);
	}

	@Test
	public void configFromServerGivesEachSlotItsOrderAndIds() throws Exception {
		// The entry named for the app wins over default, so the GOOGLE:wrong line is never
		// applied.
		String url = serve("/ads.xml", "<adconfig><app name=\"default\"><banner1>GOOGLE:wrong</banner1></app>"
				+ "<app name=\"com.minevex.libimagequizapp\"><banner1>GOOGLE:g1,AMAZON_ASSOC:tag-1</banner1>"
				+ "<banner2>AMAZON:a2,BOGUS:x,GOOGLE,AMAZON_ASSOC:tag-2</banner2>"
				+ "<interstitial>GOOGLE:gi,AMAZON_ASSOC:tag-i</interstitial></app></adconfig>");
		TwoMultiBannersAndInterstitialGeneric ads = startQuiz(url, 2);

		BannerAdSlot top = slot(ads.adslot1), bottom = slot(ads.adslot2);
		assertEquals(Arrays.asList(Provider.GOOGLE, Provider.AMAZON_ASSOC), top.providers);
		assertEquals("g1", top.providerIdMap.get(Provider.GOOGLE));
		// an unknown name is skipped, an entry without an id keeps the slot's id
		assertEquals(Arrays.asList(Provider.AMAZON, Provider.GOOGLE, Provider.AMAZON_ASSOC), bottom.providers);
		assertEquals("a2", bottom.providerIdMap.get(Provider.AMAZON));
		// GOOGLE has no id in the list, so the bottom slot keeps its default unit id.
		assertEquals(LibConstants.GOOG_BOTTOM_AD_UNIT_ID, bottom.providerIdMap.get(Provider.GOOGLE));
		// Only the associates view opens an Amazon URL, so each tap proves its banner ended on
		// AMAZON_ASSOC with its own tag.
		assertEquals("https://www.amazon.com/?tag=tag-1", tap(shown(top)));
		assertEquals("https://www.amazon.com/?tag=tag-2", tap(shown(bottom)));

		InterstitialAdSlot inter = ads.interstitialAdSlot;
		assertEquals(Arrays.asList(Provider.GOOGLE, Provider.AMAZON_ASSOC), inter.providers);
		assertEquals("gi", inter.providerIdMap.get(Provider.GOOGLE));
		// GOOGLE cannot load here, so the back press falls through to the associates dialog.
		quiz.onBackPressed();
		assertTrue(inter.amznassocInterstitialAd.dialog.isShowing());
		// android.R.id.content is the dialog's content frame; its first child is the view passed
		// to setContentView.
		ViewGroup content = (ViewGroup) inter.amznassocInterstitialAd.dialog.findViewById(android.R.id.content);
		assertEquals("https://www.amazon.com/?tag=tag-i", tap(content.getChildAt(0)));
	}

	@Test
	public void withoutConfigEachBannerWalksItsChainAndALoadedHigherProviderTakesItsPlaceBack() throws Exception {
		TwoMultiBannersAndInterstitialGeneric ads = startQuiz(NO_SERVER, 2);

		assertSame(quiz.findViewById(R.id.adviewLayout), ads.adslot1.parentAdLayout);
		assertSame(quiz.findViewById(R.id.adviewLayout2), ads.adslot2.parentAdLayout);
		for (MultiBannerAdSlot s : Arrays.asList(ads.adslot1, ads.adslot2)) {
			BannerAdSlot b = slot(s);
			assertEquals("Shop at Amazon", ((TextView) shown(b)).getText().toString());
			assertEquals("https://www.amazon.com/?tag=" + LibConstants.AMZN_ID, tap(shown(b)));
			assertEquals(Provider.AMAZON_ASSOC, b.currentlyLoadedProvider);
			// Each banner got one failure from AMAZON and one from GOOGLE before reaching
			// AMAZON_ASSOC.
			assertEquals(1, count(b.providerFailedCountMap, Provider.AMAZON));
			assertEquals(1, count(b.providerFailedCountMap, Provider.GOOGLE));
		}

		BannerAdSlot b = slot(ads.adslot1);
		// Fakes a GOOGLE load through a new listener; GOOGLE sits above AMAZON_ASSOC in the chain,
		// so its view replaces the shown one.
		new GoogleAdListener(b).onAdLoaded();
		assertSame(b.adview, shown(b));
		assertEquals(Provider.GOOGLE, b.currentlyLoadedProvider);

		// a refresh asks the first and the visible provider
		int amazon = count(b.providerCalledCountMap, Provider.AMAZON), google = count(b.providerCalledCountMap, Provider.GOOGLE),
				assoc = count(b.providerCalledCountMap, Provider.AMAZON_ASSOC);
		quiz.findViewById(R.id.clueButton).performClick();
		assertEquals(amazon + 1, count(b.providerCalledCountMap, Provider.AMAZON));
		assertEquals(google + 1, count(b.providerCalledCountMap, Provider.GOOGLE));
		assertEquals(assoc, count(b.providerCalledCountMap, Provider.AMAZON_ASSOC));

		// the visible GOOGLE fails: the next one's view takes its place
		idle();
		assertEquals(Provider.AMAZON_ASSOC, b.currentlyLoadedProvider);
		assertSame(b.amznassoc.getView(), shown(b));

		// AMAZON heads the chain, so its load displaces the AMAZON_ASSOC view in turn.
		b.amznAdListener.onAdLoaded();
		assertSame(b.amznadview, shown(b));
		assertEquals(Provider.AMAZON, b.currentlyLoadedProvider);
	}

	@Test
	@Config(qualifiers = "w960dp-h600dp-xhdpi")
	public void bannerRowsFillTheWidthRotatingProvidersAndAreRebuiltWhenItChanges() throws Exception {
		// xhdpi is 2 px per dp: a 320x50 dp banner is 640x100 px, and 960 dp wide fits three
		// banners in a row.
		TwoMultiBannersAndInterstitialGeneric ads = startQuiz(NO_SERVER, 2);
		LinearLayout top = (LinearLayout) ads.adslot1.parentAdLayout.getChildAt(0);
		assertEquals(1, top.getChildCount());
		LinearLayout row = (LinearLayout) top.getChildAt(0);
		assertEquals(3, row.getChildCount());
		Provider A = Provider.AMAZON, G = Provider.GOOGLE, AA = Provider.AMAZON_ASSOC;
		// Slot i starts its order at provider i, so the three providers rotate across the row.
		List<List<Provider>> orders = Arrays.asList(Arrays.asList(A, G, AA), Arrays.asList(G, AA, A), Arrays.asList(AA, A, G));
		for (int i = 0; i < 3; i++) {
			BannerAdSlot b = ads.adslot1.bannerAdSlots.get(i);
			assertSame(row.getChildAt(i), b.adLayout);
			assertEquals(640, b.adLayout.getLayoutParams().width);
			assertEquals(100, b.adLayout.getLayoutParams().height);
			assertEquals(orders.get(i), b.providers);
			assertEquals(AA, b.currentlyLoadedProvider);
		}

		// the screen turns narrower: the next refresh rebuilds the rows, and only the new slots are kept
		RuntimeEnvironment.setQualifiers("+w640dp");
		// 640 dp wide fits two 320 dp banners, so the rebuilt row has two slots.
		quiz.findViewById(R.id.nextButton).performClick();
		idle();
		row = (LinearLayout) ((LinearLayout) ads.adslot1.parentAdLayout.getChildAt(0)).getChildAt(0);
		assertEquals(2, row.getChildCount());
		assertEquals(2, ads.adslot1.bannerAdSlots.size());
		for (BannerAdSlot b : ads.adslot1.bannerAdSlots)
			assertSame(row, b.adLayout.getParent());

		// 1200 px high, 200 used: room for ten 50 dp (100 px) rows, added to the bottom slot first
		TwoMultiBannersAndInterstitialGeneric layers = new TwoMultiBannersAndInterstitialGeneric(quiz);
		layers.addVerticalAdLayers(quiz, 200);
		assertEquals(5, layers.adslot2.verticalAdLayers);
		assertEquals(5, layers.adslot1.verticalAdLayers);
	}

	@Test
	public void eachSdkListenerReportsToItsSlotAndTheInterstitialShowsTheFirstReady() throws Exception {
		// no custom URL: TEST_MODE takes the test config file
		TwoBannersAndInterstitialConfig.TEST_CFG_FILE_URL = serve("/test.xml", "<adconfig><app name=\"default\">"
				+ "<banner1>SMAATO:1234,MILLENIAL_MEDIA:mm1,TORROZA:grp1,AMAZON_ASSOC:t1</banner1>"
				+ "<interstitial>SMAATO:77,MILLENIAL_MEDIA:mmi,TORROZA,HOUSE_ADS</interstitial></app></adconfig>");
		// An empty house ads config lets HOUSE_ADS set up without outside network.
		HouseAdsConfig.PROD_CFG_FILE_URL = serve("/house.xml", "<houseads/>");
		LibConstants.TEST_MODE = true;
		// Cleared first, so the non-null check below shows the TORROZA set-up sets it.
		TorrozaAdManager.setLocationAwareness(null);
		TwoMultiBannersAndInterstitialGeneric ads = startQuiz(null, 2);

		BannerAdSlot b = slot(ads.adslot1);
		assertEquals(Provider.AMAZON_ASSOC, b.currentlyLoadedProvider);
		for (Provider p : Arrays.asList(Provider.SMAATO, Provider.MILLENIAL_MEDIA, Provider.TORROZA))
			assertEquals(p.name(), 1, count(b.providerFailedCountMap, p));
		// The TORROZA id from the banner list becomes the impressions group for banners.
		assertEquals("grp1", TorrozaAdManager.getImpressionsGroups().get("banner"));
		assertNotNull(TorrozaAdManager.getLocationAwareness());
		new MMAdListener(b).requestCompleted(null);
		assertSame(b.mmadview, shown(b));
		// banner2 is not in the config: it keeps the default order
		assertEquals(Arrays.asList(Provider.AMAZON, Provider.GOOGLE, Provider.AMAZON_ASSOC), slot(ads.adslot2).providers);

		InterstitialAdSlot inter = ads.interstitialAdSlot;
		for (Provider p : Arrays.asList(Provider.SMAATO, Provider.MILLENIAL_MEDIA, Provider.TORROZA)) {
			assertEquals(p.name(), 1, count(inter.providerCalledCountMap, p));
			assertEquals(p.name(), 1, count(inter.providerFailedCountMap, p));
		}
		// The TORROZA interstitial failed at set-up, so it is not ready until its listener reports
		// a received ad.
		assertFalse(inter.torrozaInterstitialAd.isReady());
		inter.torrozaAdListener.onInterstitialReceived(inter.torrozaInterstitialAd);
		assertTrue(inter.torrozaInterstitialAd.isReady());
		Dialog house = inter.houseInterstitialAd.parentDialog;
		quiz.onBackPressed();
		// TORROZA is ready and shown before HOUSE_ADS; each provider asked is reloaded
		assertEquals(1, count(inter.providerDisplayedCountMap, Provider.TORROZA));
		assertFalse(house.isShowing());
		for (Provider p : Arrays.asList(Provider.SMAATO, Provider.MILLENIAL_MEDIA, Provider.TORROZA))
			assertEquals(p.name(), 2, count(inter.providerCalledCountMap, p));
		assertEquals(1, count(inter.providerCalledCountMap, Provider.HOUSE_ADS));

		// the reload answers no-fill: next time the chain goes on to the house ads
		idle();
		assertFalse(inter.torrozaInterstitialAd.isReady());
		house = inter.houseInterstitialAd.parentDialog;
		quiz.refreshIntersitialAd();
		assertTrue(house.isShowing());
	}

	// The analytics events sent so far whose text holds all the parts.
	static int events(String... parts) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
			// Lines that mention UA-SECOND are left out, so a second tracker's lines could not be
			// counted.
			boolean all = !item.msg.contains("UA-SECOND");
			for (String part : parts) all &= item.msg.contains(part);
			if (all) n++;
		}
		return n;
	}

	@Test
	public void analyticsCountsGoOutEveryStepAndTheRestAtDestroy() throws Exception {
		startQuiz(NO_SERVER, 2);
		// one tracker a process: a second init changes nothing
		GoogleAnalyticsTracker.init(quiz.getApplication(), "UA-SECOND");
		String amazonCalled = "category=" + quiz.getPackageName() + ", action=AMAZON_AdCalled, label=" + LibConstants.AMZN_ID;

		// each banner refresh asks AMAZON once; set-up replayed the first refresh
		for (int i = 2; i < 20; i++) {
			quiz.findViewById(R.id.clueButton).performClick();
			idle();
		}
		assertEquals(0, events("AMAZON_AdCalled"));
		// The 20th call sends one AMAZON_AdCalled line per banner, two in all.
		quiz.findViewById(R.id.clueButton).performClick();
		assertEquals(2, events(amazonCalled, "value=20"));
		assertEquals(0, events("AMAZON_AdFailed"));
		// The failures of that 20th request only arrive once the looper runs them.
		idle();
		assertEquals(2, events("AMAZON_AdFailed", "value=20"));
		assertEquals(2, events("GOOGLE_AdFailed", "value=20"));

		// set-up loads each interstitial once, each refresh asks AMAZON again
		for (int i = 1; i < 10; i++)
			quiz.refreshIntersitialAd();
		assertEquals(1, events("AMAZON_InterstitialCalled", "value=10"));
		assertEquals(0, events("Displayed"));

		// a rebuild for a new width sends the rest of the dropped slots: AMAZON_ASSOC was asked 39
		// times per banner (twice a refresh after the first)
		RuntimeEnvironment.setQualifiers("+w700dp");
		quiz.findViewById(R.id.clueButton).performClick();
		idle();
		assertEquals(2, events("AMAZON_ASSOC_AdCalled", "value=19"));

		// the rest at destroy: each of the two new slots a row went through to AMAZON_ASSOC once,
		// the multi-banner interstitial was shown 9 times
		controller.pause().stop().destroy();
		// The closing brace keeps value=1 from also matching value=19.
		assertEquals(4, events("AMAZON_ASSOC_AdCalled", "value=1}"));
		assertEquals(1, events("MULTIBANNER_INTERSTITIAL_InterstitialDisplayed", "value=9"));
	}

	@Test
	@Config(qualifiers = "w640dp-h800dp")
	public void multiBannerInterstitialFillsTheScreenAtTimeUpAndAtBack() throws Exception {
		// A one-minute game: idling 61 seconds below passes time-up.
		TwoMultiBannersAndInterstitialGeneric ads = startQuiz(NO_SERVER, 1);
		MultiBannerInterstitialAd mb = ads.interstitialAdSlot.multiBannerInterstitialAd;
		assertFalse(mb.parentDialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(mb.parentDialog.isShowing());
		// two rows of two 300x250 slots, the providers rotating from slot to slot
		assertEquals(3, mb.topLayout.getChildCount());
		assertEquals(4, mb.bannerAdSlots.size());
		Provider A = Provider.AMAZON, G = Provider.GOOGLE, AA = Provider.AMAZON_ASSOC;
		// The fourth slot repeats the first order, because the rotation wraps after three
		// providers.
		List<List<Provider>> orders = Arrays.asList(Arrays.asList(A, G, AA), Arrays.asList(G, AA, A), Arrays.asList(AA, A, G), Arrays.asList(A, G, AA));
		for (int i = 0; i < 4; i++) {
			BannerAdSlot b = mb.bannerAdSlots.get(i);
			// Slots 0 and 1 are in row 1, slots 2 and 3 in row 2 (1 + i / 2).
			assertSame(mb.topLayout.getChildAt(1 + i / 2), b.adLayout.getParent());
			assertEquals(BannerAdSlot.BannerSize.MREC, b.bannerSize);
			// No density qualifier here, so dp and px are equal and MREC height is 250.
			assertEquals(250, b.adLayout.getLayoutParams().height);
			assertEquals(orders.get(i), b.providers);
			assertEquals(AA, b.currentlyLoadedProvider);
		}
		ViewGroup close = (ViewGroup) mb.topLayout.getChildAt(0);
		// The close button is the first child of the close row.
		close.getChildAt(0).performClick();
		assertFalse(mb.parentDialog.isShowing());

		// turned wide and low: the first back press shows it rebuilt with one row of three, only those asked
		RuntimeEnvironment.setQualifiers("+w960dp-h400dp");
		String mrecAssocCalled = "AMAZON_ASSOC_AdCalled, label=YOUR_AMAZON_APP_KEY, value=1}";
		assertEquals(0, events(mrecAssocCalled));
		quiz.onBackPressed();
		// the four dropped slots are destroyed, sending the rest of their counts
		assertEquals(4, events(mrecAssocCalled));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertSame(mb.parentDialog, ShadowDialog.getLatestDialog());
		// 960 dp fits three 300 dp units, and 400 dp high leaves room for one row: the close row
		// plus one.
		assertEquals(2, mb.topLayout.getChildCount());
		assertEquals(3, mb.bannerAdSlots.size());
		for (BannerAdSlot b : mb.bannerAdSlots) {
			assertSame(mb.topLayout, b.adLayout.getParent().getParent());
			// Each rebuilt slot asked its first provider exactly once.
			assertEquals(1, count(b.providerCalledCountMap, b.providers.get(0)));
		}

		// the name:id form: unknown names are dropped, an empty id keeps the stored one
		mb.setId("GOOGLE:g9, FOO:x,AMAZON:,SMAATO:12");
		assertEquals(Arrays.asList(G, A, Provider.SMAATO), Arrays.asList(mb.originalProviders));
		// createId joins name:id with commas and no spaces, filling AMAZON with its stored id.
		assertEquals("GOOGLE:g9,AMAZON:YOUR_AMAZON_APP_KEY,SMAATO:12", mb.createId(new ArrayList<Provider>(Arrays.asList(mb.originalProviders)), mb.providerIdMap));
		// TORROZA has no stored id, so it is left out.
		assertEquals("GOOGLE:g9", mb.createId(new ArrayList<Provider>(Arrays.asList(G, Provider.TORROZA)), mb.providerIdMap));
	}
}
