/*
 * Dialog button handler that dismisses the clicked dialog, whichever button was pressed.
 */
package com.jb.zerosms.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final FeedbackActivity activity;

	DismissDialogListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
