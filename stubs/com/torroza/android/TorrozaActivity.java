/* Stand-in for the Torroza SDK's full-screen ad activity: no ad is ever shown, so it is empty. */
package com.torroza.android;

import android.app.Activity;

public class TorrozaActivity extends Activity {
}
