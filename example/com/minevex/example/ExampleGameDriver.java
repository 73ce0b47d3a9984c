package com.minevex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.minevex.libimagequizapp.LibConstants;
import com.minevex.libimagequizapp.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the example game under Robolectric and prints what each screen shows. Left out of the normal
 * test run: mvn -B test -Dtest=ExampleGameDriver
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameDriver
{
	/**
	 * Set in play() and read by the helpers below, which all look at this quiz screen.
	 */
	ExampleQuizActivity quiz;

	@Test
	public void play() throws Exception
	{
		// no ad config server here: a closed port on this machine, so the ads take their defaults
		LibConstants.APPCONFIG_FILE_URL = "http://127.0.0.1:9/adsconfig.xml";

		// setup() runs the whole create/start/resume sequence, so the options screen's views exist
		// before they are read.
		ExampleOptionsActivity options = Robolectric.buildActivity(ExampleOptionsActivity.class).setup().get();
		System.out.println("== Options screen: " + text(options, R.id.timer1) + " / " + text(options, R.id.timer2) + " / "
				+ text(options, R.id.timer3) + " / " + text(options, R.id.timer5) + ", " + text(options, R.id.playButton) + ", "
				+ text(options, R.id.helpButton));
		// The timer is picked before Play so that the started intent carries it. The -1 printed
		// below marks a missing extra.
		options.findViewById(R.id.timer1).performClick();
		options.findViewById(R.id.playButton).performClick();
		// getNextStartedActivity returns the intent without running it, so the quiz is built from
		// it by hand.
		Intent play = shadowOf(options).getNextStartedActivity();
		System.out.println("Play starts " + play.getComponent().getClassName() + " with timer=" + play.getIntExtra("timer", -1));

		quiz = Robolectric.buildActivity(ExampleQuizActivity.class, play).setup().get();
		System.out.println("== Quiz screen; toast: " + ShadowToast.getTextOfLatestToast());
		// The sleep in settle() is real time for the fetch thread. The simulated time then runs
		// whatever that thread posted.
		settle(Duration.ofSeconds(3));
		System.out.println("banners: " + banner(R.id.adviewLayout) + " / " + banner(R.id.adviewLayout2));
		show();

		Button answer = (Button) quiz.findViewById(R.id.answer_a);
		System.out.println("-- Answer " + answer.getText());
		answer.performClick();
		show();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

		System.out.println("-- Next");
		quiz.findViewById(R.id.nextButton).performClick();
		System.out.println("-- Clue");
		quiz.findViewById(R.id.clueButton).performClick();
		show();

		System.out.println("-- The minute runs out");
		// idleFor moves the main looper's clock forward, so the countdown runs out without a real
		// minute passing.
		settle(Duration.ofMinutes(1));
		System.out.println("timer: " + text(quiz, R.id.timerBox));
		ShadowAlertDialog timeUp = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		System.out.println("dialog: " + timeUp.getTitle() + " " + timeUp.getMessage());
		// The latest plain dialog is read apart from the latest alert, because the time-up alert
		// and the interstitial are separate dialogs.
		Dialog ad = ShadowDialog.getLatestDialog();
		System.out.println("interstitial shown: " + ad.getClass().getSimpleName() + ", showing " + ad.isShowing());
		show();
	}

	void settle(Duration d) throws InterruptedException
	{
		// the ad config is fetched on a background thread; give it a moment, then run what it posted
		Thread.sleep(500);
		// Runs only the main-looper tasks that fall due within d of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	void show()
	{
		System.out.println("question: " + text(quiz, R.id.questionBox).replace("\n", " | "));
		System.out.println("answers: " + text(quiz, R.id.answer_a) + ", " + text(quiz, R.id.answer_b) + ", "
				+ text(quiz, R.id.answer_c) + ", " + text(quiz, R.id.answer_d));
		System.out.println(text(quiz, R.id.scoreBox) + "; " + text(quiz, R.id.pointsBox) + "; " + text(quiz, R.id.timerBox));
	}

	// the text of the first text view in an ad layout: the Amazon Associates banner when no ad network fills
	String banner(int id)
	{
		android.view.View v = quiz.findViewById(id);
		// Follows first children down to a leaf. An empty group stops the walk and is printed with
		// String.valueOf.
		while (v instanceof android.view.ViewGroup && ((android.view.ViewGroup) v).getChildCount() > 0)
			v = ((android.view.ViewGroup) v).getChildAt(0);
		return v instanceof TextView ? ((TextView) v).getText().toString() : String.valueOf(v);
	}

	static String text(android.app.Activity a, int id)
	{
		// The view must be a TextView or a subclass such as Button; any other view fails the cast.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
