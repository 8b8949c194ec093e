/*
 * Plain CheckBox subclass that adds no behavior; its only constructor is the one layout inflation
 * calls.
 */
package com.jb.zerosms.ui.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The app's check box, used in its list layouts.
 */
public class CustomizedCheckBox extends CheckBox {

	public CustomizedCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
