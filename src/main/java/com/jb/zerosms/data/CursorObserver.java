/*
 * Moves the merged cursor back before its first row whenever the data changes or is invalidated,
 * so reads restart from the top.
 */
package com.jb.zerosms.data;

import android.database.DataSetObserver;

class CursorObserver extends DataSetObserver {
	final MergedCursor mergedCursor;

	CursorObserver(MergedCursor cursor) {
		super();
		mergedCursor = cursor;
	}

	@Override
	public void onChanged() {
		mergedCursor.moveToPosition(-1);
	}

	@Override
	public void onInvalidated() {
		mergedCursor.moveToPosition(-1);
	}
}
