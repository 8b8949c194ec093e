/*
 * Dismisses the dialog whose button was pressed, whichever button that was; the listener keeps no
 * state.
 */
package com.jb.zerosms.data;

import android.content.DialogInterface;

/**
 * Cancel button of the launcher dialog: closes it.
 */
final class DialogCancelListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
