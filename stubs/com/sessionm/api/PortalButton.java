/* Stand-in for the SessionM SDK's PortalButton: a plain image button showing the image it is given. */
package com.sessionm.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class PortalButton extends ImageButton {
	public PortalButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setResourceId(int resId) {
		setImageResource(resId);
	}
}
