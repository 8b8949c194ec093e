/*
 * Contract for rows that convert themselves into ContentValues and can be reset.
 */
package com.jb.zerocontacts.intercept.model;

import android.content.ContentValues;

public interface Entity {
	public ContentValues toContentValues();
	
	public ContentValues toUpdateContentValues();
	
	public void clear();
}
