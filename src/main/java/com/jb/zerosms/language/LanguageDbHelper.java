/*
 * Opens language.db at schema version 1 and creates a single languages table with index, name,
 * locale and version columns.
 */
package com.jb.zerosms.language;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the languages the server offers, as LanguageItem.toContentValues writes them.
 */
class LanguageDbHelper extends SQLiteOpenHelper {

	LanguageDbHelper(Context context) {
		super(context, "language.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE languages (lang_index INT, lang_name TEXT, lang_locale TEXT, lang_version TEXT)");
	}

	/**
	 * Left empty, so raising the version number keeps the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
