package com.minevex.example;

import com.minevex.libimagequizapp.LibSelectOptionsActivity;

/**
 * The example game's options screen: Play starts the example quiz.
 */
public class ExampleOptionsActivity extends LibSelectOptionsActivity
{
	public ExampleOptionsActivity()
	{
		// Play starts this activity, named both by class and by its full name.
		setMainAppActivityDetails(ExampleQuizActivity.class, "com.minevex.example.ExampleQuizActivity");
	}
}
