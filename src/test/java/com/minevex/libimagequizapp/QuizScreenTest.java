package com.minevex.libimagequizapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.minevex.example.ExampleQuizActivity;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizScreenTest {

	@Test
	public void startsWithAQuestionItsImageAndFourDistinctAnswers() {
		LibConstants.APPCONFIG_FILE_URL = "http://127.0.0.1:1/none.xml";
		LibMainAppActivity quiz = Robolectric.buildActivity(ExampleQuizActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(quiz.getString(R.string.questionPrefix), ((TextView) quiz.findViewById(R.id.questionBox)).getText().toString());
		assertNotNull(quiz.currentBitmap);
		HashSet<String> answers = new HashSet<String>();
		for (Button b : quiz.answerButtons) answers.add(b.getText().toString());
		assertEquals(4, answers.size());
		assertTrue(answers.contains(quiz.curKey));
		assertEquals("Database is Loading. Thank you for your patience.", ShadowToast.getTextOfLatestToast());
	}
}
