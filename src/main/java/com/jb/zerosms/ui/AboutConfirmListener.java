/*
 * When the dialog is confirmed, records the permission flag twice, first with the shared requested
 * state and then with true. It then closes the about screen and marks the app as exiting.
 */
package com.jb.zerosms.ui;

import android.content.DialogInterface;

import com.jb.zerosms.util.AppState;
import com.jb.zerosms.util.PermissionUtils;

class AboutConfirmListener implements DialogInterface.OnClickListener {
	final AboutActivity activity;

	AboutConfirmListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PermissionUtils.setPermissionFlag(AppState.permissionRequested, activity);
		PermissionUtils.setPermissionFlag(true, activity);
		activity.finish();
        AppState.exiting = true;
	}
}
