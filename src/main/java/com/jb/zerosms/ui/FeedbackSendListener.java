/*
 * Sends the feedback by email when the trimmed input is non-empty or the dual-SIM device type is
 * selected. It then clears the saved draft for the current mode and the saved type position;
 * otherwise it shows an empty-feedback toast. On both paths the activity is marked submitted and
 * the shared pending path list is emptied.
 */
package com.jb.zerosms.ui;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.R;

class FeedbackSendListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackSendListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String feedback = activity.inputView.getText().toString().trim();
        // The dual-SIM type lets empty text through: with that type selected and no text, the
        // email is still sent.
        boolean uncaught = (activity.selectedType != null)
                && activity.selectedType.equals(
                    activity.getString(R.string.feedback_preference_dualsim_device_feedback));

        if (!TextUtils.isEmpty(feedback) || uncaught) {
            activity.sendEmail("support@mail.example");

            SharedPreferences prefs = Prefs.getCommonPreferences(MmsApp.getApplication());

            if (activity.feedbackMode == 1) {
                // Mode 1 keeps its draft under the bug key and mode 2 under the suggestion key;
                // writing null through the editor removes the stored value.
                prefs.edit().putString(FeedbackActivity.PREF_KEY_FEEDBACK_BUG, null).commit();
            } else if (activity.feedbackMode == 2) {
                prefs.edit().putString(FeedbackActivity.PREF_KEY_FEEDBACK_SUGGESTION, null).commit();
            }

            // -1 replaces the saved type position and lies outside the range of valid list
            // positions.
            prefs.edit().putInt(FeedbackActivity.PREF_KEY_FEEDBACK_TYPE_POSITION, -1).commit();
        } else {
            Toast.makeText(activity, R.string.empty_feedback_msg, Toast.LENGTH_SHORT).show();
        }

        // Also reached on the toast path, so submitted is set even when nothing was sent.
        activity.submitted = true;

        if (FeedbackActivity.pendingPaths != null) {
            FeedbackActivity.pendingPaths.clear();
        }
    }
}
