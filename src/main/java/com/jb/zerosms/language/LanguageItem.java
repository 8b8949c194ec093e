/*
 * One language entry, converted between the server's JSON, SQLite row values and cursor rows. The
 * download, up-to-date and downloading flags are never persisted; the settings screen sets them
 * for display and click handling.
 */
package com.jb.zerosms.language;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class LanguageItem {
	
	private int 	index;
	private String 	name;
	private String 	locale;
	/**
	 * The settings screen sets this true when the locale's file exists or the index is 0; true
	 * makes a tap switch language instead of downloading.
	 */
	private boolean	needsDownload;
	/**
	 * Marks the entry of the language currently in use, which a tap will not switch to again.
	 */
	private boolean upToDate;
	private long	version;
	
	
	private boolean downloading = false;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLocale() {
		return locale;
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
	public boolean isNeedsDownload() {
		return needsDownload;
	}
	public void setNeedsDownload(boolean needsDownload) {
		this.needsDownload = needsDownload;
	}
	public boolean isUpToDate() {
		return upToDate;
	}
	public void setUpToDate(boolean upTodate) {
		this.upToDate = upTodate;
	}
	public long getVersion() {
		return version;
	}
	public void setVersion(long version) {
		this.version = version;
	}
	public boolean isDownloading() {
		return downloading;
	}
	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}
	
	public void parseJson(JSONObject json){
		if(json != null){
			// location must be an integer string; a missing or non-numeric value throws
			// NumberFormatException, which parseLanguages catches.
			setIndex(Integer.valueOf(json.optString("location")));
			setName(json.optString("langName"));
			setLocale(json.optString("lang"));
			setVersion(json.optLong("dataVersion"));
		}
	}
	
	public ContentValues toContentValues(){
		ContentValues values = new ContentValues();
		values.put("lang_index", index);
		values.put("lang_name", name);
		values.put("lang_locale", locale);
		// The version is stored as text and parsed back to a long by readFromCursor.
		values.put("lang_version", String.valueOf(version));
		return values;
	}
	
	public void readFromCursor(Cursor c) {
		if (null == c) {
			return;
		}
		// Any failure stops reading and is ignored, so the fields not yet read keep their previous
		// values.
		try {
			setIndex(c.getInt(c.getColumnIndex("lang_index")));
			setName(c.getString(c.getColumnIndex("lang_name")));
			setLocale(c.getString(c.getColumnIndex("lang_locale")));
			setVersion(Long.valueOf(c.getString(c.getColumnIndex("lang_version"))));
		} catch (Exception e) {}
	}
	
	@Override
	public String toString(){
		return "Index:" + index + "\nName:" + name + "\nLocale:" + locale + "\nVersion:" + version;
	}
}
