/*
 * Builds a new LockGuard on every call only to apply window flags; no guard follows this
 * activity's lifecycle.
 */
package com.jb.zerosms.gosmscom;

import android.app.ListActivity;

/**
 * List-activity counterpart of GoSmsActivity.
 */
public class GoSmsListActivity extends ListActivity
{

	protected void hardwareAcceleratedByWindow()
	{
		new LockGuard(this).applyWindowFlags();
	}

	/**
	 * Subclasses set the texts of their content view here.
	 */
	protected void updateContentViewText()
	{
	}
}
