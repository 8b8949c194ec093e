/*
 * Reads go straight to the preferences. Puts collect in one editor created on first use; commit
 * writes it and then drops it, so the next put opens a new one.
 */
package com.jb.zerosms.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.jb.zerosms.ui.Prefs;

/**
 * App settings in the common preferences, shared by all processes. Puts are kept until commit.
 */
public class PreferenceStore {
	private final SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private PreferenceStore(Context context) {
		prefs = Prefs.getCommonPreferences(context);
	}

	/**
	 * A fresh store each time, so values written by another process are read.
	 */
	public static PreferenceStore getInstance(Context context) {
		return new PreferenceStore(context);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void putString(String key, String value) {
		edit().putString(key, value);
	}

	public void putInt(String key, int value) {
		edit().putInt(key, value);
	}

	/**
	 * Does nothing when no put came after the last commit.
	 */
	public void commit(Context context) {
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}

	/**
	 * Reuses one editor across puts, so that all of them land in the same commit.
	 */
	private SharedPreferences.Editor edit() {
		if (editor == null) {
			editor = prefs.edit();
		}
		return editor;
	}
}
