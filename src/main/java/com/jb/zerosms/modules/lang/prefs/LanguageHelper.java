/*
 * A lazily created singleton over the common preferences. It reads and writes string settings,
 * commits each write at once, and reports the chosen language.
 */
package com.jb.zerosms.modules.lang.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jb.zerosms.ui.Prefs;

import java.util.Locale;

/**
 * Language settings, kept in the common preferences.
 */
public class LanguageHelper {

	private static LanguageHelper instance;

	private SharedPreferences prefs;

	private LanguageHelper(Context context) {
		// Keeps the application context, so the singleton does not hold an activity alive.
		prefs = Prefs.getCommonPreferences(context.getApplicationContext());
	}

	/**
	 * Only the first caller's context is used; later calls return the same instance whatever
	 * context they pass.
	 */
	public synchronized static LanguageHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LanguageHelper(context);
		}
		return instance;
	}

	public String getValue(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void setValue(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * The chosen locale, such as "en" or "zh_CN". Until one is stored it is the system language.
	 */
	public String getCurrentLanguage() {
		// The fallback is the language code only, so on a zh_CN device the default is "zh", not
		// "zh_CN".
		return getValue("pref_key_setting_zerosmslanguage", Locale.getDefault().getLanguage());
	}
}
