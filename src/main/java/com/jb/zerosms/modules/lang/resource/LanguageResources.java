/*
 * Returns the given resources unchanged; they show the chosen language only once
 * LanguageManager.apply has run.
 */
package com.jb.zerosms.modules.lang.resource;

import android.content.res.Resources;

/**
 * The app's resources as seen in the chosen language. LanguageManager.apply sets that language
 * on the resources themselves, so they are returned as they are.
 */
public class LanguageResources {

	public static Resources wrap(Resources resources) {
		return resources;
	}
}
