package com.torroza.android.internal;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TorrozaInternalsTest {

	@Test
	public void anAdWithoutAServiceSkipsReporting() {
		Ad ad = new Ad(null, null) {
			@Override
			public AdLayout getLayout(Activity activity) {
				return null;
			}
		};
		ad.setAGuid("guid-1");
		ad.readyToReport();
	}
}
