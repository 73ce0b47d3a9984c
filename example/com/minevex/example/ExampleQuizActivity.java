package com.minevex.example;

import com.minevex.libimagequizapp.LibMainAppActivity;
import com.minevex.libimagequizapp.R;

/**
 * The example game's quiz screen: the questions' images are the drawables named in res/drawable/data.txt.
 */
public class ExampleQuizActivity extends LibMainAppActivity
{
	@Override
	public void loadRawImageMap()
	{
		// The image ids are looked up among the fields of the library's R.drawable class.
		loadRawImageMap(R.drawable.class);
	}
}
