/* Stand-in for the Torroza SDK's ORMMA ad view: a plain, empty View; nothing is reported. */
package com.torroza.android.internal;

import android.content.Context;
import android.view.View;

public class OrmmaAdLayout extends View {

    public OrmmaAdLayout(Context context) {
        super(context);
    }

    public void addDisplayToReport() {
    }
}
