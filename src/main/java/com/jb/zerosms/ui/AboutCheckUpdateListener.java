/*
 * Click handler for the About screen's update entry, tied to one AboutActivity; the event is
 * logged only if checkUpdate returns without throwing.
 */
package com.jb.zerosms.ui;

import android.view.View;

import com.jb.zerosms.background.pro.BackgroundUploader;

class AboutCheckUpdateListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutCheckUpdateListener(AboutActivity activity) {
		this.activity = activity;
	}

	/**
	 * Starts the update check, then logs the click with no extra data.
	 */
	@Override
	public void onClick(View v) {
		activity.checkUpdate();

		BackgroundUploader.logGeneralEvent("about_update", null);
	}
}
