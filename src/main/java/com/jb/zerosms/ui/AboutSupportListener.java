/*
 * Click handler that opens the terms page through TermsHelper, passing the about screen as the
 * context.
 */
package com.jb.zerosms.ui;

import android.view.View;

import com.jb.zerosms.util.TermsHelper;

class AboutSupportListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutSupportListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TermsHelper.openTermsPage(this.activity);
	}
}
