/*
 * Click handler on the feedback screen that asks the screen's picture helper to add a picture,
 * then logs a feedback_picture event with no extra data.
 */
package com.jb.zerosms.ui;

import android.view.View;

import com.jb.zerosms.background.pro.BackgroundUploader;

class AddPictureListener implements View.OnClickListener {
	final FeedbackActivity activity;

	AddPictureListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pictureHelper.addPicture();
		BackgroundUploader.logGeneralEvent("feedback_picture", null);
	}
}
