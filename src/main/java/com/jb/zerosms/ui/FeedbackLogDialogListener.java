/*
 * When logs were requested, marks them attached, shows the log row with its added-log text and
 * clears the static request flag, then refreshes the log list.
 */
package com.jb.zerosms.ui;

import android.content.DialogInterface;
import android.view.View;

import com.jb.zerosms.R;

class FeedbackLogDialogListener implements DialogInterface.OnClickListener {
    final FeedbackActivity activity;

    FeedbackLogDialogListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (FeedbackActivity.logsRequested) {
            activity.logsAttached = true;
            activity.logsView.setVisibility(View.VISIBLE);
            activity.logsText.setText(R.string.feedback_preference_added_log);
            activity.refreshLogs(false);
            // Because the flag is cleared inside this branch, the refresh call below receives
            // false whichever path ran.
            FeedbackActivity.logsRequested = false;
        }

        activity.refreshLogs(FeedbackActivity.logsRequested);
    }
}
