/*
 * EditText subclass with no behavior of its own. Both constructors pass straight to EditText, and
 * the two-argument one is the one layout inflation calls.
 */
package com.jb.zerosms.ui.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's edit text, the base of its own input widgets.
 */
public class CustomizedEditText extends EditText {

	public CustomizedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomizedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
