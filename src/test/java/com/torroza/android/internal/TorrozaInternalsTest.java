/*
 * Covers two ad internals. An Ad with no service can still be marked ready to report. A failed
 * TRUSTe request reaches every registered listener, even when each one removes itself during the
 * callback.
 */
package com.torroza.android.internal;

import static org.junit.Assert.*;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TorrozaInternalsTest {

	@Test
	public void anAdWithoutAServiceSkipsReporting() {
		// Both constructor arguments are null and getLayout returns null; the test passes if
		// readyToReport does not throw.
		Ad ad = new Ad(null, null) {
			@Override
			public AdLayout getLayout(Activity activity) {
				return null;
			}
		};
		ad.setAGuid("guid-1");
		ad.readyToReport();
	}

	// Each listener removes itself when it hears back, as the report sender's does.
	@Test
	public void everyListenerHearsTheFailureThoughEachRemovesItself() {
		// Both listeners below are added to this one manager, obtained for a fresh activity.
		final TRUSTeManager manager = TRUSTeManager.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
		final List<String> heard = new ArrayList<String>();
		for (final String name : Arrays.asList("first", "second")) {
			manager.addListener(new TRUSTeManager.Listener() {
				public void onReceiveTPID(String tpid) {
					heard.add(name + " " + tpid);
					manager.removeListener(this);
				}

				public void onFailedToReceiveTPID() {
					heard.add(name);
					manager.removeListener(this);
				}
			});
		}
		// the manifest holds no TRUSTe settings, so the request fails at once
		manager.getTRUSTeTPID();
		// Both listeners heard the failure, in the order they were added, so removing one during
		// the call skips none.
		assertEquals(Arrays.asList("first", "second"), heard);
	}
}
