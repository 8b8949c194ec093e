package com.jb.zerosms.ui;

import android.view.View;

import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.util.TermsHelper;

class AboutCopyrightListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutCopyrightListener(AboutActivity activity) {
		this.activity = activity;
	}

	/**
	 * The copyright line leads to the terms of service, then logs the click with no extra data.
	 */
	@Override
	public void onClick(View v) {
		TermsHelper.openTermsPage(activity);

		BackgroundUploader.logGeneralEvent("about_copyright", null);
	}
}
