/*
 * Exercises the example quiz screen under Robolectric: the first question, the timer extra,
 * answering, clues and points, moving to the next question, the countdown and time-up result, the
 * options menu, back handling and data parsing. TestQuiz lets a test point every question at one
 * served image, or feed its own text in place of the raw data resource. start aims the app config
 * fetch at a port where it fails, builds the activity and waits for the ad layout to fill. right
 * and wrong pick the correct button and the next one round the four. Idling the main looper drives
 * the timer and posted work.
 */
package com.minevex.libimagequizapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.minevex.example.ExampleQuizActivity;
import com.minevex.libads.AdSetupTest;
import com.sessionm.api.PortalButton;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizScreenTest
{

	/** The example quiz, in URL image mode when imageUrl is set, reading data instead of the data resource when set. */
	public static class TestQuiz extends ExampleQuizActivity
	{
		/**
		 * Static because it must be set before the activity is constructed; tearDown clears it.
		 */
		static String imageUrl;
		String data;

		public TestQuiz()
		{
			// Set in the constructor, so the mode is in place before the lifecycle starts.
			if (imageUrl != null) setImageMode(ImageMode.URL);
		}

		@Override
		public void populateData()
		{
			super.populateData();
			// Replaces entry 0 of each value list, which holds the image name, with the URL, so
			// every question loads the same image.
			if (imageUrl != null) for (ArrayList<String> v : ((LibMainAppActivity) this).valueData) v.set(0, imageUrl);
		}

		@Override
		public Resources getResources()
		{
			Resources r = super.getResources();
			if (data == null) return r;
			// Wraps the real resources so that only openRawResource changes; any raw id then reads
			// the test's data text.
			return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration())
			{
				@Override
				public InputStream openRawResource(int id)
				{
					return new ByteArrayInputStream(data.getBytes());
				}
			};
		}
	}

	ActivityController<TestQuiz> controller;
	LibMainAppActivity quiz;

	@After
	public void tearDown()
	{
		TestQuiz.imageUrl = null;
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Opens the quiz with the given timer extra (none if null) and waits for the failed ad config fetch to set the ads up. */
	void start(Integer minutes) throws InterruptedException
	{
		// Port 9 on loopback makes the config fetch fail; start then waits for the ad layout to
		// get its first child.
		LibConstants.APPCONFIG_FILE_URL = "http://127.0.0.1:9/x";
		Intent intent = new Intent();
		if (minutes != null) intent.putExtra("timer", minutes.intValue());
		// Each start builds a new activity and replaces both controller and quiz.
		controller = Robolectric.buildActivity(TestQuiz.class, intent).setup();
		quiz = controller.get();
		AdSetupTest.await(() -> quiz.adLayout.getChildCount() > 0);
	}

	String text(int id)
	{
		return ((TextView) quiz.findViewById(id)).getText().toString();
	}

	Button right()
	{
		// curAnsBtnIdx is the index of the button that holds the correct answer.
		return quiz.answerButtons.get(quiz.curAnsBtnIdx);
	}

	Button wrong()
	{
		// The next button round the four, which the tests treat as a wrong answer.
		return quiz.answerButtons.get((quiz.curAnsBtnIdx + 1) % 4);
	}

	static int resId(Drawable d)
	{
		// Returns the resource id the drawable was made from, or -1 if it was not made from a
		// resource.
		return shadowOf(d).getCreatedFromResId();
	}

	int enabledAnswers()
	{
		int n = 0;
		for (Button b : quiz.answerButtons) if (b.isEnabled()) n++;
		return n;
	}

	@Test
	public void startsWithAQuestionItsImageAndFourDistinctAnswers() throws Exception
	{
		start(null);
		assertEquals(quiz.getString(R.string.questionPrefix), text(R.id.questionBox));
		assertNotNull(quiz.currentBitmap);
		HashSet<String> answers = new HashSet<String>();
		for (Button b : quiz.answerButtons) answers.add(b.getText().toString());
		assertEquals(4, answers.size());
		assertTrue(answers.contains(quiz.curKey));
		assertEquals("Database is Loading. Thank you for your patience.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readsTheGameMinutesFromTheTimerExtra() throws Exception
	{
		start(3);
		// Minutes times 60000: 3 gives 180000, while 0 and a missing extra both give the
		// two-minute 120000.
		assertEquals(180000, LibMainAppActivity.TIMER_TIME);
		start(0);
		assertEquals(120000, LibMainAppActivity.TIMER_TIME);
		start(null);
		assertEquals(120000, LibMainAppActivity.TIMER_TIME);
	}

	@Test
	public void answerMarksItCountsItAndHintsNextOnlyTwice() throws Exception
	{
		start(null);
		Button pressed = wrong();
		// A wrong answer marks the pressed button as selected, shows the correct one, counts the
		// question and disables all four buttons.
		pressed.performClick();
		assertEquals(R.drawable.myselectedanswerbutton, resId(pressed.getBackground()));
		assertEquals(R.drawable.mycorrectanswerbutton, resId(right().getBackground()));
		assertEquals("Score: 0/1", text(R.id.scoreBox));
		assertEquals(0, enabledAnswers());
		assertEquals("Please press the red Next button to continue", ShadowToast.getTextOfLatestToast());

		// One clue before the right answer leaves 3 of the 5 points.
		quiz.findViewById(R.id.nextButton).performClick();
		quiz.findViewById(R.id.clueButton).performClick();
		right().performClick();
		assertEquals(R.drawable.mycorrectanswerbutton, resId(right().getBackground()));
		assertEquals("Score: 1/2", text(R.id.scoreBox));
		assertEquals("Points: 3", text(R.id.pointsBox));
		assertEquals(0, enabledAnswers());
		// The loading toast plus two hint toasts; the third answer below adds none.
		assertEquals(3, ShadowToast.shownToastCount());

		quiz.findViewById(R.id.nextButton).performClick();
		right().performClick();
		// No clue this time, so a full 5 points are added: 3 + 5 = 8.
		assertEquals("Points: 8", text(R.id.pointsBox));
		assertEquals(3, ShadowToast.shownToastCount());
	}

	@Test
	public void pointsAreFiveLessTwoAClueNotBelowZero()
	{
		// Built without a lifecycle; only clueNum is set before getPoints is called.
		quiz = new ExampleQuizActivity();
		// Five minus two per clue, held at zero: 5, 3, 1, then -1 and -3 both become 0.
		int[] expected = {5, 3, 1, 0, 0};
		for (int clues = 0; clues < expected.length; clues++)
		{
			quiz.clueNum = clues;
			assertEquals(expected[clues], quiz.getPoints());
		}
	}

	@Test
	public void clueShowsTheCluesThenEliminatesTwoWrongAnswersThenNoMore() throws Exception
	{
		start(null);
		ArrayList<String> clues = quiz.valueData.get(quiz.curIdx);
		String question = quiz.getString(R.string.questionPrefix);
		// Entries from index 1 on are clues, each added on its own line under the question prefix.
		for (int i = 1; i < clues.size(); i++)
		{
			quiz.findViewById(R.id.clueButton).performClick();
			question += "\n" + clues.get(i);
			assertEquals(question, text(R.id.questionBox));
		}
		// Once the clues run out, the next two presses each disable one wrong answer, leaving 3
		// and then 2 enabled.
		for (int i = 1; i <= 2; i++)
		{
			quiz.findViewById(R.id.clueButton).performClick();
			assertEquals("Eliminated One Answer", ShadowToast.getTextOfLatestToast());
			assertEquals(4 - i, enabledAnswers());
		}
		// A further press only toasts: the right answer stays enabled and the question text is
		// unchanged.
		quiz.findViewById(R.id.clueButton).performClick();
		assertEquals("Sorry, No More Clues.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, enabledAnswers());
		assertTrue(right().isEnabled());
		assertEquals(question, text(R.id.questionBox));
	}

	@Test
	public void showAnswerHighlightsTheRightAnswerAndDisablesTheAnswers() throws Exception
	{
		start(null);
		// Showing the answer counts the question as asked, with no score.
		quiz.findViewById(R.id.answerButton).performClick();
		assertEquals(R.drawable.mycorrectanswerbutton, resId(right().getBackground()));
		assertEquals(R.drawable.mydefaultanswerbutton, resId(wrong().getBackground()));
		assertEquals(0, enabledAnswers());
		assertEquals("Score: 0/1", text(R.id.scoreBox));
	}

	@Test
	public void nextSkipsRecentQuestionsAndOnesWhoseImageCannotLoad() throws Exception
	{
		start(null);
		right().performClick();
		// recent is the question just answered; broken and next are the two after it, wrapping at
		// 24.
		final int recent = quiz.curIdx, broken = (recent + 1) % 24, next = (recent + 2) % 24;
		// Breaks that question's image name so its image cannot load.
		quiz.valueData.get(broken).set(0, "nosuchimage");
		// Returns recent, then broken, then next, then random values; Next must skip the first two
		// and land on next.
		quiz.rand = new Random()
		{
			int[] picks = {recent, broken, next};
			int i;

			@Override
			public int nextInt(int n)
			{
				return i < picks.length ? picks[i++] : super.nextInt(n);
			}
		};
		quiz.findViewById(R.id.nextButton).performClick();
		assertEquals(next, quiz.curIdx);
		// Answer buttons show the key in upper case.
		assertEquals(quiz.keyData.get(next).toUpperCase(), right().getText().toString());
		assertEquals(4, enabledAnswers());
		assertEquals(R.drawable.mydefaultanswerbutton, resId(right().getBackground()));
		assertEquals(quiz.currentBitmap, ((BitmapDrawable) quiz.questionImageBox.getDrawable()).getBitmap());
		assertEquals("Score: 1/2", text(R.id.scoreBox));
	}

	int secondsLeft()
	{
		// Extracts the number from the timer text; parseInt throws if the text does not match the
		// pattern.
		return Integer.parseInt(text(R.id.timerBox).replaceAll("Time Left:   (\\d+) s", "$1"));
	}

	@Test
	public void timerTicksEachSecondPausesResumesAndStopsWithTheScreen() throws Exception
	{
		start(1);
		int s = secondsLeft();
		// The first tick may already have run, so either 59 or 60 seconds is accepted.
		assertTrue(s == 59 || s == 60);
		idleFor(1000);
		assertEquals(s - 1, secondsLeft());
		controller.pause();
		// While paused the count does not move, even over five seconds.
		idleFor(5000);
		assertEquals(s - 1, secondsLeft());
		controller.resume();
		idleFor(1000);
		assertEquals(s - 2, secondsLeft());
		controller.pause().stop();
		// While stopped, 70 s of idling, longer than the whole game, still does not run the timer.
		idleFor(70000);
		assertEquals(s - 2, secondsLeft());
		controller.restart().resume();
		idleFor(1000);
		assertEquals(s - 3, secondsLeft());
		// Sixty more seconds use up the s - 3 seconds that remain.
		idleFor(60000);
		assertEquals("Time's Up !", text(R.id.timerBox));
	}

	@Test
	public void timeUpShowsTheResultAnAdAndNextStartsANewGame() throws Exception
	{
		start(1);
		// One right answer with no clue gives 1 of 1 and 5 points.
		right().performClick();
		idleFor(60000);
		assertEquals("Time's Up !", text(R.id.timerBox));
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Time Up !", shadowOf(result).getTitle().toString());
		assertTrue(shadowOf(result).getMessage().toString().startsWith("Hmmm..."));
		assertTrue(shadowOf(result).getMessage().toString().contains("You scored 1 out of 1 and received 5 points"));
		// The last SessionM log line must record the PLAYER action for this result.
		assertEquals("logAction: PLAYER", ShadowLog.getLogsForTag("SessionM").get(ShadowLog.getLogsForTag("SessionM").size() - 1).msg);
		Dialog ad = ShadowDialog.getLatestDialog();
		// The latest dialog is the ad rather than the result AlertDialog, and it is showing.
		assertFalse(ad instanceof AlertDialog);
		assertTrue(ad.isShowing());
		// A sum of 0 shows that score, points and question count were all reset.
		assertEquals(0, quiz.score + quiz.points + quiz.questionCount);

		quiz.findViewById(R.id.nextButton).performClick();
		// Runs posted work before the new game's state is read.
		idle();
		assertEquals("Score: 0/1", text(R.id.scoreBox));
		assertEquals(4, enabledAnswers());
		// The new game starts a fresh one-minute timer.
		assertTrue(secondsLeft() >= 59);
	}

	@Test
	public void resultRemarkFollowsThePointsFraction() throws Exception
	{
		start(1);	// 4 questions of 5 points expected in a minute
		// Points against the expected 20: 10 gives Hmmm, 11 to 15 give Not Bad, 16 gives Very
		// Good, and 19 gives Awesome, the only WINNER.
		Object[][] cases = {{10, "Hmmm...", "PLAYER"}, {11, "Not Bad", "PLAYER"}, {15, "Not Bad", "PLAYER"},
				{16, "Very Good", "PLAYER"}, {19, "Awesome", "WINNER"}};
		for (Object[] c : cases)
		{
			quiz.points = (Integer) c[0];
			// Called directly without running the timer, so each case shows its own result dialog.
			quiz.handleTimeOut();
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith((String) c[1]));
			assertEquals("logAction: " + c[2], ShadowLog.getLogsForTag("SessionM").get(ShadowLog.getLogsForTag("SessionM").size() - 1).msg);
		}
	}

	@Test
	public void optionsMenuShowsTheTitleThePortalButtonAndTheApps() throws Exception
	{
		start(null);
		// The title is changed here, but once the menu is rebuilt the action bar must show the app
		// name again.
		quiz.setTitle("another title");
		quiz.invalidateOptionsMenu();
		// Lets the posted menu rebuild run.
		idleFor(200);
		assertEquals(quiz.getString(R.string.app_name), quiz.getActionBar().getTitle().toString());
		PortalButton portal = (PortalButton) quiz.getWindow().getDecorView().findViewById(R.id.portalButton);
		assertEquals(R.drawable.mpointsicon, resId(portal.getDrawable()));
		assertTrue(shadowOf(quiz).clickMenuItem(R.id.action_apps));
		assertTrue(shadowOf(quiz).getNextStartedActivity().getDataString().startsWith("market://search?q="));
	}

	@Test
	public void backFirstShowsAnInterstitialThenLeaves() throws Exception
	{
		start(null);
		// The first back press shows an interstitial and keeps the activity; the second finishes
		// it.
		quiz.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(quiz.isFinishing());
		quiz.onBackPressed();
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void answerNamingAnotherKeyWithTheSameImageCounts() throws Exception
	{
		start(null);
		((TestQuiz) quiz).data = "Banana\tyellow\nLemon\tyellow\nRed\tred\n";
		quiz.populateData();
		quiz.curKey = "BANANA";
		quiz.curVal = "yellow";
		// LEMON has the same image as the current key, so choosing it must score as a right answer
		// with full points.
		wrong().setText("LEMON");
		wrong().performClick();
		assertEquals("Score: 1/1", text(R.id.scoreBox));
		assertEquals("Points: 5", text(R.id.pointsBox));
	}

	@Test
	public void dataLinesWithoutAKeyOrAnImageNameAreSkipped() throws Exception
	{
		start(null);
		((TestQuiz) quiz).data = "Red\tred\tA clue\nLonely\nTrailing\t\n\tyellow\tA row with no answer\nMango\t\tA row with no image\nBlue\tblue\n";
		quiz.populateData();
		assertEquals(Arrays.asList("Red", "Blue"), quiz.keyData);
		assertEquals(Arrays.asList(Arrays.asList("red", "A clue"), Arrays.asList("blue")), quiz.valueData);
	}

	@Test
	public void urlImageModeLoadsTheImageFromTheUrlWithPicasso() throws Exception
	{
		// A 3 by 2 image is encoded as PNG in memory and served, so its width can be checked once
		// it loads.
		BufferedImage png = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(png, "png", bytes);
		try
		{
			TestQuiz.imageUrl = AdSetupTest.serve("/swatch.png", bytes.toByteArray());
			start(null);
			// Polls up to 300 times; each round sleeps 10 ms for the loader's threads, then
			// advances the looper.
			for (int i = 0; i < 300 && !(quiz.questionImageBox.getDrawable() instanceof BitmapDrawable); i++)
			{
				Thread.sleep(10);
				idleFor(50);	// Picasso's dispatcher batches its results 200 ms apart
			}
			assertEquals(3, ((BitmapDrawable) quiz.questionImageBox.getDrawable()).getBitmap().getWidth());
			assertEquals(quiz.getString(R.string.questionPrefix), text(R.id.questionBox));
		}
		finally
		{
			// Stops the server even when an assertion fails.
			AdSetupTest.stop();
		}
	}
}
