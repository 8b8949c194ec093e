/*
 * Handles clicks in the issue dialog. The dialog is dismissed on every click, and only the yes
 * button goes on to report the issue and log a feedback_issue event.
 */
package com.jb.zerosms.ui;

import android.view.View;

import com.jb.zerosms.R;
import com.jb.zerosms.background.pro.BackgroundUploader;

class FeedbackIssueListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackIssueListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.issueDialog.dismiss();

        // Any other button id matches no case, so that button acts as a plain cancel.
        switch (v.getId()) {
        case R.id.common_btn_yes:
            activity.reportIssue();
            BackgroundUploader.logGeneralEvent("feedback_issue", null);
            break;
        }
    }
}
