/*
 * When the user confirms, takes the first pending log path from FeedbackActivity's shared list,
 * deletes that file and resets the feedback screen's log row to its add-log state.
 */
package com.jb.zerosms.ui;

import android.content.DialogInterface;
import android.view.View;

import com.jb.zerosms.R;

import java.io.File;

class DeleteLogsListener implements DialogInterface.OnClickListener {
    final FeedbackLogsListener logsListener;

    DeleteLogsListener(FeedbackLogsListener logsListener) {
        this.logsListener = logsListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Removing index 0 consumes the first entry; an empty list yields null, and the click then
        // changes nothing.
        String logFile = FeedbackActivity.pendingPaths.isEmpty() ? null : (String) FeedbackActivity.pendingPaths.remove(0);

        if (logFile != null) {
            File file = new File(logFile);
            file.delete();

            logsListener.activity.logsView.setVisibility(View.GONE);
            logsListener.activity.logsText.setText(R.string.feedback_preference_add_log);
        }
    }
}
