package com.minevex.libimagequizapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.minevex.utils.Utils;
import com.sessionm.api.BaseActivity;

/**
 * Options screen shown before the game: lets the user pick the game time,
 *  read the help and open other apps. Game apps set their own main activity
 *  through setMainAppActivityDetails().
 */
public class LibSelectOptionsActivity extends BaseActivity
{

	Class mainAppActivityClass;
	String mainAppActivityClassName;
	
	
	/**
	 * The constructor for Option Activity
	 */
	public LibSelectOptionsActivity() 
	{
		mainAppActivityClass = LibMainAppActivity.class;
		mainAppActivityClassName = LibMainAppActivity.class.getName();
	}
	
	/**
	 * Game apps call this from their constructor so the Play button starts their own subclass of
	 * LibMainAppActivity.
	 */
	protected void setMainAppActivityDetails(Class c, String name)
	{
		mainAppActivityClass = c;
		mainAppActivityClassName = name;
	}	
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);
		
	}
	
	
	/** This function handles callback on button click
	 * 
	 */
	public void onClickHandler(View view) 
	{       
		int viewId = view.getId();
		
		if (viewId == R.id.playButton) 
		{
			RadioButton t1 = (RadioButton)findViewById(R.id.timer1);
			RadioButton t2 = (RadioButton)findViewById(R.id.timer2);
			RadioButton t3 = (RadioButton)findViewById(R.id.timer3);
			RadioButton t5 = (RadioButton)findViewById(R.id.timer5);
			// The value is the game length in minutes, read from the "timer" extra by the main
			// activity; with no radio button checked, it stays 2.
			int timer = 2;
		 
			if (t1.isChecked()) timer = 1;
			else if (t2.isChecked()) timer = 2;
			else if (t3.isChecked()) timer = 3;
			else if (t5.isChecked()) timer = 5;	
			else timer = 2;
			
			try
			{
				// This lookup is only a check: the intent below always uses mainAppActivityClass.
				// A failure is printed and shown in a toast.
				Class.forName(mainAppActivityClassName);				
			}
			catch(Exception e)
			{
				Toast.makeText(this, "Class Not Found. Sorry for the error.", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
	
			Intent intent = new Intent(this, mainAppActivityClass);
		 
			intent.putExtra("timer", timer);
			
			startActivity(intent);			  
		}
		else if (viewId == R.id.helpButton)
		 {
		    // Create an alert box to show the help information
			AlertDialog.Builder b = new AlertDialog.Builder(this);

			View v = LayoutInflater.from(this).inflate(R.layout.help, null);
			
			b.setView(v);
			b.setTitle("How to Play");
		
			AlertDialog box = b.create();
			box.show();
		 }
		 else if (viewId == R.id.ftwgreButton)
		 {
			 Utils.showApp(LibConstants.AMAZON_BUILD, this, "com.minevex.findthewordsgre");
		 }
		 else if (viewId == R.id.ffButton)
		 {
			 Utils.showApp(LibConstants.AMAZON_BUILD, this, "com.freespanz.focus");
		 }
		 else if (viewId == R.id.gtmovieButton)
		 {
			 Utils.showApp(LibConstants.AMAZON_BUILD, this, "com.minevex.guessthemovie");
		 }
		 else if (viewId == R.id.gtpButton)
		 {
			 Utils.showApp(LibConstants.AMAZON_BUILD, this, "com.freespanz.guessthephrase");
		 }
		 else if (viewId == R.id.ftanimalsButton)
		 {
			 Utils.showApp(LibConstants.AMAZON_BUILD, this, "com.minevex.findtheanimals");
		 }
		 else if (viewId == R.id.levocabButton)
		 {
			 Utils.showApp(LibConstants.AMAZON_BUILD, this, "com.minevex.levocab");
		 }
		 else if (viewId == R.id.gtgoodwordButton)
		 {
			 Utils.showApp(LibConstants.AMAZON_BUILD, this, "com.minevex.guessthegoodword");
		 }
		 else if (viewId == R.id.lefootballButton)
		 {
			 Utils.showApp(LibConstants.AMAZON_BUILD, this, "com.minevex.lefootball");
		 }
		 else if (viewId == R.id.appsButton)
		 {
			 Utils.showApps(LibConstants.AMAZON_BUILD, this);
		 }
	}
	
}
