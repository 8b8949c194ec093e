/*
 * Adds nothing to Preference: the constructor only passes the context and the XML attributes on,
 * so inflation works as usual.
 */
package com.jb.zerosms.modules.lang.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A preference whose texts come from the app's resources in the chosen language.
 */
public class LangPreference extends Preference {

	public LangPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
