/*
 * TextView subclass with no behavior of its own. It offers the three standard view constructors,
 * so it can be built in code, inflated from XML, or given a default style.
 */
package com.jb.zerosms.ui.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view, the base of its own text widgets.
 */
public class CustomizedTextView extends TextView {

	public CustomizedTextView(Context context) {
		super(context);
	}

	public CustomizedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomizedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
