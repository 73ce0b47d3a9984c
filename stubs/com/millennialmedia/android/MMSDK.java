/* Stand-in for the Millennial Media SDK's MMSDK: nothing to initialise; the view id for ad views. */
package com.millennialmedia.android;

import android.content.Context;

public class MMSDK {
	private static final int DEFAULT_AD_ID = 1;

	public static void initialize(Context context) {
	}

	public static int getDefaultAdId() {
		return DEFAULT_AD_ID;
	}
}
