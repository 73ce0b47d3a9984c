/*
 * A view with no behaviour of its own: each of its three constructors passes its arguments
 * straight to the matching UrlImageView constructor.
 */
package com.minevex.utils;

import android.content.Context;
import android.util.AttributeSet;

public class CachedUrlImageView extends UrlImageView
{
	public CachedUrlImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CachedUrlImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CachedUrlImageView(Context context)
	{
		super(context);
	}}
