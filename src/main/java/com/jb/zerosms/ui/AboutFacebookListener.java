/*
 * On click, opens a fixed social page through the about screen's openUrl and logs an
 * about_facebook event.
 */
package com.jb.zerosms.ui;

import android.view.View;

import com.jb.zerosms.background.pro.BackgroundUploader;

class AboutFacebookListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutFacebookListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openUrl("https://www.facebook.com/exampleapp");

		// A null extra means the event carries only its name.
		String extra = null;

		BackgroundUploader.logGeneralEvent("about_facebook", extra);
	}
}
