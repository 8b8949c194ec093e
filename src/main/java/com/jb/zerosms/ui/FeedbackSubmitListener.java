/*
 * Leaves the feedback screen after saving a draft. Empty trimmed input clears the stored bug
 * draft. Non-empty input is stored under the bug or suggestion key for the current mode, along
 * with the chosen type position unless the type is empty or the others entry. Every path finishes
 * the activity.
 */
package com.jb.zerosms.ui;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.R;

class FeedbackSubmitListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackSubmitListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String feedback = activity.inputView.getText().toString().trim();

        // empty, discard
        if (TextUtils.isEmpty(feedback)) {
            // Only the bug key is cleared here, whatever the mode, so a saved suggestion draft
            // stays in place.
            SharedPreferences prefs = Prefs.getCommonPreferences(MmsApp.getApplication());
            prefs.edit().putString(FeedbackActivity.PREF_KEY_FEEDBACK_BUG, null).commit();
            activity.finish();
        } else {
            String type = activity.selectedType;
            SharedPreferences prefs = Prefs.getCommonPreferences(MmsApp.getApplication());

            // Example: choosing the others entry leaves any earlier saved position unchanged
            // instead of overwriting it.
            if (type != null && type.length() > 0 && !type.equals(activity.getResources().getString(
                        R.string.others_feedback_text))) {
                prefs.edit()
                   .putInt(FeedbackActivity.PREF_KEY_FEEDBACK_TYPE_POSITION, activity.selectedTypePosition)
                   .commit();
            }

            // Modes other than 1 and 2 store no text at all.
            if (activity.feedbackMode == 1) {
                prefs.edit().putString(FeedbackActivity.PREF_KEY_FEEDBACK_BUG, feedback).commit();
            } else if (activity.feedbackMode == 2) {
                prefs.edit().putString(FeedbackActivity.PREF_KEY_FEEDBACK_SUGGESTION, feedback).commit();
            }

            activity.finish();
        }
    }
}
