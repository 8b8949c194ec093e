/*
 * Exit button handler for an about dialog: finishes the activity and sets the app-wide
 * AppState.exiting flag.
 */
package com.jb.zerosms.ui;

import android.content.DialogInterface;

import com.jb.zerosms.util.AppState;

class AboutExitClickListener implements DialogInterface.OnClickListener {
	final AboutActivity activity;

	AboutExitClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
        AppState.exiting = true;
	}
}
