/*
 * Checks the helpers in Utils on a plain Activity: dp-to-pixel conversion, toasts and a message
 * dialog, the listener adapter classes, text capitalising and shuffling, external storage state
 * checks, and hiding the soft keyboard. Each test calls the helpers directly and reads the outcome
 * back from Robolectric's shadows, so no test depends on another.
 */
package com.minevex.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest
{

	/**
	 * A new activity for each test, taken through its full lifecycle.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	@Config(qualifiers = "hdpi")
	public void dpConvertToPixelsAtTheScreenDensity()
	{
		assertEquals(15, Utils.dpToPixel(10, activity));
		assertEquals(4, Utils.dpToPixel2(3, activity));
	}

	@Test
	public void toastsAndDialogsShowTheirMessage()
	{
		Utils.showToastMessage(activity, "short");
		assertEquals("short", ShadowToast.getTextOfLatestToast());
		// The two-argument form gives a short toast.
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		Utils.showToastMessage(activity, "long", Toast.LENGTH_LONG);
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		Utils.showToastMessageAtCenter(activity, "centre");
		assertEquals("centre", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());

		Utils.showDialogBoxMsg(activity, "Title", "Message");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(dialog).getTitle().toString());
		assertEquals("Message", shadowOf(dialog).getMessage().toString());
		// The dialog cannot be cancelled, so its positive button is what closes it.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The looper runs so the dismiss can complete before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void listenerAdaptersForwardClicksEnterKeyDownAndLongClicks()
	{
		final ArrayList<String> got = new ArrayList<String>();
		View v = new View(activity);
		v.setOnClickListener(new Utils.MyOnClickListener(view -> got.add("click")));
		v.performClick();
		Utils.MyOnKeyListener keys = new Utils.MyOnKeyListener((view, code, e) -> got.add("enter"));
		// Only Enter on key down is forwarded and reported as handled; key up and other keys
		// return false and add nothing.
		assertTrue(keys.onKey(v, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		assertFalse(keys.onKey(v, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
		assertFalse(keys.onKey(v, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		// The long-click adapter forwards the click but returns false, and the list shows all
		// three calls in order.
		assertFalse(new Utils.MyOnLongClickListener(view -> got.add("long")).onLongClick(v));
		assertEquals(Arrays.asList("click", "enter", "long"), got);
	}

	@Test
	public void textHelpersCapitaliseAndShuffle()
	{
		assertEquals("Hello", Utils.ucFirst("hELLO"));
		// A single letter works as well, and hELLO shows that the rest of the word is lowered.
		assertEquals("A", Utils.ucFirst("a"));
		assertEquals("Guess The Movie", Utils.ucEachFirst("guess THE movie"));
		// An empty string gives an empty string, and null gives null.
		assertEquals("", Utils.ucEachFirst(""));
		assertNull(Utils.ucEachFirst(null));
		char[] shuffled = Utils.shuffleString("quizzes").toCharArray();
		// Sorting the letters shows the shuffle keeps exactly the same letters, duplicates
		// included.
		Arrays.sort(shuffled);
		assertEquals("eiqsuzz", new String(shuffled));
	}

	@Test
	public void storageChecksFollowTheMediaState()
	{
		Utils utils = new Utils();
		String[] states = {Environment.MEDIA_MOUNTED, Environment.MEDIA_MOUNTED_READ_ONLY, Environment.MEDIA_REMOVED};
		// Mounted is writable and readable, read-only is only readable, and removed is neither.
		boolean[][] expected = {{true, true}, {false, true}, {false, false}};
		for (int i = 0; i < states.length; i++)
		{
			ShadowEnvironment.setExternalStorageState(states[i]);
			assertEquals(expected[i][0], utils.isExternalStorageWritable());
			assertEquals(expected[i][1], utils.isExternalStorageReadable());
		}
	}

	@Test
	public void hideKeyboardHidesTheSoftInput()
	{
		EditText field = new EditText(activity);
		activity.setContentView(field);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the input first so the later hide can be observed.
		imm.showSoftInput(field, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		Utils.hideKeyboard(activity, field);
		assertFalse(shadowOf(imm).isSoftInputVisible());
		// A null activity must be accepted without throwing.
		Utils.hideKeyboard(null, field);
	}
}
