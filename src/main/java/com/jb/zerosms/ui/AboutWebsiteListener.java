/*
 * Click handler for the About screen's website entry; the event is logged only if
 * AboutActivity.openUrl returns without throwing.
 */
package com.jb.zerosms.ui;

import android.view.View;

import com.jb.zerosms.background.pro.BackgroundUploader;

class AboutWebsiteListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutWebsiteListener(AboutActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the product website, then logs the click with no extra data.
	 */
	@Override
	public void onClick(View v) {
		activity.openUrl("http://www.zerodialer.example");

		BackgroundUploader.logGeneralEvent("about_website", null);
	}
}
