/*
 * Acts on the feedback screen's log row according to its visibility. When the row is visible, it
 * shows a two-button confirm dialog whose OK handler, DeleteLogsListener, removes the pending log
 * file. When the row is hidden, it logs a no-logs event and submits the feedback without logs.
 */
package com.jb.zerosms.ui;

import android.view.View;

import com.jb.zerosms.R;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.ui.helper.DialogUtils;

class FeedbackLogsListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackLogsListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With logs attached, a confirm dialog offers deleting them; otherwise the user is asked
        // whether to add them.
        if (activity.logsView.getVisibility() == View.VISIBLE) {
            // The null argument is passed in place of a second button listener.
            DialogUtils.showTwoButtonDialogAlt(
                activity,
                new DeleteLogsListener(this),
                null,
                R.string.tip,
                R.string.feedback_preference_delete_log,
                R.string.ok,
                R.string.cancel);
            // The feedback_logs event is logged when the dialog is shown, not when the deletion is
            // confirmed.
            BackgroundUploader.logGeneralEvent("feedback_logs", null);
        } else {
            BackgroundUploader.logGeneralEvent("feedback_nologs", null);
            activity.submitWithoutLogs();
        }
    }
}
