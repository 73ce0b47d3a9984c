package com.minevex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Utils
{
	static Random rand = new Random();

	private static Float scale;
	/**
	 * The density is cached on the first call and reused for every later context, so a later
	 * density change is not seen.
	 */
	public static int dpToPixel2(int dp, Context context)
	{
		if(scale == null)
		{
			scale = context.getResources().getDisplayMetrics().density;
		}
		// The cast truncates: 3 dp at density 1.5 gives 4.5, returned as 4.
		return (int) (dp * scale);
	}

	public static int dpToPixel(int dp, Context context)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static void showApp(boolean amazonBuild, Activity activity, String appPackageName)
	{
		String marketPrefix = "market://details?id=";
		String urlPostfix = "&referrer=utm_source%3Dhouseads";
		if (amazonBuild)
		{
			marketPrefix = "http://www.amazon.com/gp/mas/dl/android?p=";
		}
		try
		{
			// If no app handles market links, the catch opens the same listing on the Play web
			// page.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketPrefix + appPackageName + urlPostfix)));
		}
		catch (ActivityNotFoundException anfe)
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName + urlPostfix)));
		}
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		if(tracker != null)
		{
			// Tracking happens after the store is opened and is skipped when the tracker was never
			// initialised.
			tracker.trackEvent("appclick", appPackageName, 1);
		}
	}

	public static void showApps(boolean amazonBuild, Activity activity)
	{
		String marketPrefix = "market://search?q=\"example+apps\"&c=apps";
		String webPrefix;
		// nextInt may be negative, so the remainder is -1, 0 or 1; only 0 picks the search page,
		// leaving about an even split.
		if (rand.nextInt() % 2 == 0)
		{
			webPrefix = "http://play.google.com/store/search?q=\"example+apps\"&c=apps";
		}
		else
		{
			webPrefix = "https://play.google.com/store/apps/developer?id=Example+Apps";
		}
		// Amazon builds open the listing for this app's own package with showAll, and have no
		// fallback if nothing handles the link.
		if (amazonBuild)
		{
			String appPackageName = activity.getApplicationContext().getPackageName();
			webPrefix = "http://www.amazon.com/gp/mas/dl/android?p=" + appPackageName + "&showAll=1";
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webPrefix)));
		}
		else
		{
			try
			{
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketPrefix)));
			}
			catch (ActivityNotFoundException e)
			{
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webPrefix)));
			}
		}
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		if(tracker != null)
		{
			tracker.trackEvent("appclick", "all", 1);
		}
	}

	public static void showDialogBoxMsg(Activity activity, String title, String msg)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

		// set title
		alertDialogBuilder.setTitle(title);

		// set dialog message
		alertDialogBuilder.setMessage(msg).setCancelable(false).setPositiveButton
		("OK",new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int id)
			{
				
			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}
	
	public interface ActivityClickListener
	{
		/**
		 * This is the method that need to be implemented by the Activity class that hosts the UI  
		 * on which the click event is being set.
		 * 
		 * @param v the view which got the click event
		 */
		public void handleClickEvent(View v);
	}
	
	static public class MyOnClickListener implements View.OnClickListener
	{
		private ActivityClickListener activity;
		public MyOnClickListener(ActivityClickListener activity)
		{
			this.activity = activity;
		}
		@Override
		public void onClick(View v)
		{
			activity.handleClickEvent(v);
		}

	}
	
	
	public interface ActivityKeyListener
	{
		/**
		 * This is the method that need to be implemented by the Activity class that hosts the UI  
		 * on which the enter key event is being set.
		 * 
		 * @param v the view which got the enter key event
		 * @param keyCode the code of the pressed key
		 * @param event the key event
		 */
		public void handleKeyEnterEvent(View v, int keyCode, KeyEvent event);
	}
	
	static public class MyOnKeyListener implements View.OnKeyListener
	{
		private ActivityKeyListener activity;
		public MyOnKeyListener(ActivityKeyListener activity)
		{
			super();
			this.activity = activity;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean retVal = false;
			// Only the ENTER key-down is consumed; the matching key-up and all other keys pass
			// through.
			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
				activity.handleKeyEnterEvent(v, keyCode, event);
				retVal = true;
			}
			return retVal;
		}
	}

	public interface ActivityLongClickListener
	{
		/**
		 * This is the method that need to be implemented by the Activity class that hosts the UI  
		 * on which the long click event is being set.
		 * 
		 * @param v the view which got the long click event
		 */
		public void handleLongClickEvent(View v);
	}
		
	static public class MyOnLongClickListener implements View.OnLongClickListener
	{
		private ActivityLongClickListener activity;
		public MyOnLongClickListener(ActivityLongClickListener activity)
		{
			this.activity = activity;
		}
		@Override
		public boolean onLongClick(View v)
		{
			activity.handleLongClickEvent(v);
			// Returning false lets the view go on handling the long press, e.g. a following click.
			return false;
		}

	}

	static public void showToastMessage(Activity activity, String msg, int duration)
	{
		Toast.makeText(activity, msg, duration).show();
	}

	static public void showToastMessage(Activity activity, String msg)
	{
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
	
	static public void showToastMessageAtCenter(Activity activity, String msg, int duration)
	{
		Toast toastElement = Toast.makeText(activity, msg, duration);
		toastElement.setGravity(Gravity.CENTER, 0, 0);
		toastElement.show();
	}

	static public void showToastMessageAtCenter(Activity activity, String msg)
	{
		showToastMessageAtCenter(activity, msg, Toast.LENGTH_SHORT);
	}
	
	static public String ucFirst(String word)
	{
		String returnStr = word;
		// An empty word is returned unchanged; null throws.
		if(word.length() >= 1)
		{
			returnStr = new String (Character.toUpperCase(word.charAt(0)) + word.substring(1).toLowerCase());
		}
		return returnStr;
	}
	
	static public String ucEachFirst(String str)
	{
		String returnStr = str;
		if(str != null && !str.isEmpty())
		{
			returnStr = new String("");
			String[] tokens = str.split(" ");
			for(int i=0;i<tokens.length;i++)
			{
				// The tokens are joined back with the spaces that split them, so "ab cd" becomes
				// "Ab Cd" and runs of spaces are kept.
				returnStr = returnStr + (i == 0 ? "" : " ") + ucFirst(tokens[i]);
			}
		}
		return returnStr;
	}
	
	static public String shuffleString(String string)
	{
	    // On current Java, splitting on "" yields one string per char with no leading empty token,
	    // so the shuffle covers only real characters.
	    List<String> letters = Arrays.asList(string.split(""));
	    Collections.shuffle(letters);
	    String shuffled = new String("");
	    for (String letter : letters)
	    {
	        shuffled += letter;
	    }
	    return shuffled;
	}

	/**
	 * Instance methods on a class otherwise used statically; a Utils object is needed to call
	 * them.
	 */
	public boolean isExternalStorageWritable()
	{
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			return true;
		}
		return false;
	}

	public boolean isExternalStorageReadable()
	{
		String state = Environment.getExternalStorageState();
		// Read access also counts a read-only mounted medium, unlike the writable check.
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			return true;
		}
		return false;
	}

	public static void hideKeyboard(Context activity, View view)
	{
		// Null arguments are silently ignored rather than failing.
		if (activity != null && view != null)
		{
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
