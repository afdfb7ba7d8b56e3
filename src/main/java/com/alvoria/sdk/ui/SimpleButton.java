/*
 * A Button subclass that adds nothing; its one constructor is the form layout inflation calls, so
 * it can be used from XML.
 */
package com.alvoria.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SimpleButton extends Button {
	public SimpleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
