/*
 * When the about dialog is dismissed, by any means, stops the application through MmsApp.stop with
 * false.
 */
package com.jb.zerosms.ui;

import android.content.DialogInterface;

import com.jb.zerosms.MmsApp;

class AboutDismissListener implements DialogInterface.OnDismissListener {
	final AboutActivity activity;

	AboutDismissListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
        MmsApp.stop(false);
	}
}
