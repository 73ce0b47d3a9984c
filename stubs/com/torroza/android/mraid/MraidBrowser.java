/* Stand-in for the Torroza SDK's in-app browser activity: empty. */
package com.torroza.android.mraid;

import android.app.Activity;

public class MraidBrowser extends Activity {
}
