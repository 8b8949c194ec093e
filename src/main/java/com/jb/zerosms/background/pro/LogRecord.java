/*
 * Base of the record types. fromValues keeps the given ContentValues by reference and sets valid;
 * null or empty values give false.
 */
package com.jb.zerosms.background.pro;

import android.content.ContentValues;

/**
 * A record inserted through BgDataProviderPro and handed to BackgroundUploader. It keeps the
 * inserted values; it is valid when there is at least one value.
 */
public abstract class LogRecord {

	public ContentValues values;

	public boolean valid;

	public void fromValues(ContentValues values) {
		this.values = values;
		valid = values != null && values.size() > 0;
	}
}
