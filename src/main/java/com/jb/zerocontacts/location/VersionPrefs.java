/*
 * Lazily created singleton around the default SharedPreferences, storing version values as
 * strings. Only the first context passed in is used. The static prefs and editor are set by the
 * constructor, and putVersion commits synchronously.
 */
package com.jb.zerocontacts.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class VersionPrefs {

	private static VersionPrefs instance = null;
	private static SharedPreferences prefs = null;
	private static SharedPreferences.Editor editor = null;
	public static String commonPhoneVersionKey = "common_phone_db_version_code";
	public static String locationUsVersionKey = "location_db_us_version_code";
	public static String locationCnVersionKey = "location_db_cn_version_code";
	public static String locationOtherVersionKey = "location_db_other_version_code";

	private VersionPrefs(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A single editor is reused for every putVersion call.
		editor = prefs.edit();
	}

	public static VersionPrefs getInstance(Context context) {
		if (null == instance) {
			instance = new VersionPrefs(context);
		}
		return instance;
	}

	/**
	 * Returns the result of commit, so false means the value was not written.
	 */
	public boolean putVersion(String key, String v1) {
		if (editor != null) {
			return editor.putString(key, v1).commit();
		}
		throw new IllegalArgumentException("sEditor is null!");
	}

	public String getVersion(String key, String defaultVersion) {
		if (prefs != null) {
			return prefs.getString(key, defaultVersion);
		}
		throw new IllegalArgumentException("isSharedPreference is null!");
	}

}
