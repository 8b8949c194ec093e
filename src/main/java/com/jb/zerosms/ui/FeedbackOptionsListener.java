/*
 * Click handler that shows the feedback screen's options through its showOptions method.
 */
package com.jb.zerosms.ui;

import android.view.View;

class FeedbackOptionsListener implements View.OnClickListener {
	final FeedbackActivity activity;

	FeedbackOptionsListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showOptions();
	}
}
