/*
 * Adds nothing to PreferenceCategory: the constructor only passes the context and the XML
 * attributes on, so categories inflate from XML as usual.
 */
package com.jb.zerosms.modules.lang.widget;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

/**
 * A preference category whose title comes from the app's resources in the chosen language.
 */
public class LangPreferenceCategory extends PreferenceCategory {

	public LangPreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
