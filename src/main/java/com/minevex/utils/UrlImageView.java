package com.minevex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that loads its image from a URL on a background thread and shows it on the UI
 * thread. If the load fails, the current image stays.
 */
public class UrlImageView extends ImageView
{
	public UrlImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public UrlImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public UrlImageView(Context context)
	{
		super(context);
	}

	public void setImageURL(final URL url)
	{
		// Each call starts its own thread. If two loads are in flight, the one that finishes last
		// sets the image.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					InputStream in = url.openStream();
					// Data that cannot be decoded gives null, and the image is not changed.
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null)
					{
						// setImageBitmap has to run on the UI thread, so it is posted to the main
						// looper.
						new Handler(Looper.getMainLooper()).post(new Runnable()
						{
							@Override
							public void run()
							{
								setImageBitmap(bitmap);
							}
						});
					}
				}
				catch (Exception e)
				{
					Log.d("UrlImageView", "Exception: " + e.getMessage());
				}
			}
		}).start();
	}
}
