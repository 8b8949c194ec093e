/*
 * Reads the stored language through LanguageHelper, turns it into a Locale, and writes that locale
 * into the resource configuration. apply also remembers the application context, so reload can
 * repeat the step later.
 */
package com.jb.zerosms.modules.lang.resource;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.jb.zerosms.modules.lang.prefs.LanguageHelper;

import java.util.Locale;

/**
 * Puts the chosen language into the app's resource configuration.
 */
public class LanguageManager {

	private static Context context;

	/**
	 * A locale such as "zh_CN" gives language zh and country CN.
	 */
	public static void apply(Context context) {
		LanguageManager.context = context.getApplicationContext();
		// A value without an underscore, such as "en", gives one part and a language-only locale;
		// any parts after the second are ignored.
		String[] parts = LanguageHelper.getInstance(context).getCurrentLanguage().split("_");
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		config.locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/**
	 * Applies the stored language again after it changed; does nothing before apply ran.
	 */
	public static void reload() {
		if (context != null) {
			apply(context);
		}
	}
}
