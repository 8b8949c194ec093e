/*
 * On click, opens a fixed community page through the about screen's openUrl and logs an
 * about_google event.
 */
package com.jb.zerosms.ui;

import android.view.View;

import com.jb.zerosms.background.pro.BackgroundUploader;

class AboutGoogleListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutGoogleListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openUrl("https://plus.google.com/communities/100000000000000000000");

		// A null extra means the event carries only its name.
		String extra = null;

		BackgroundUploader.logGeneralEvent("about_google", extra);
	}
}
