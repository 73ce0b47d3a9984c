/* Stand-in for the SessionM SDK's BaseActivity: a plain Activity. */
package com.sessionm.api;

import android.app.Activity;

public class BaseActivity extends Activity {
}
