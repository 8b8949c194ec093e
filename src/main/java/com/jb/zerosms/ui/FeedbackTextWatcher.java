/*
 * Re-evaluates the submit button after every text edit. In mode 1 the button is enabled when there
 * is trimmed text and a type other than the unselected placeholder, or when the dual-SIM type is
 * chosen, even with no text. In mode 2, any trimmed text enables it. Other modes leave the button
 * as it is.
 */
package com.jb.zerosms.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.jb.zerosms.R;

class FeedbackTextWatcher implements TextWatcher {
    final FeedbackActivity activity;

    FeedbackTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the input view instead of the Editable argument; after the trim, whitespace-only
        // text counts as empty.
        String text = activity.inputView.getText().toString().trim();

        if (activity.feedbackMode == 1) {
            if (!TextUtils.isEmpty(text) && (activity.selectedType != null)
                    && !activity.selectedType.equals(activity.getString(R.string.feedback_type_unselect))) {
                activity.submitButton.setEnabled(true);
            } else if ((activity.selectedType != null)
                    && activity.selectedType.equals(
                        activity.getString(R.string.feedback_preference_dualsim_device_feedback))) {
                activity.submitButton.setEnabled(true);
            } else {
                activity.submitButton.setEnabled(false);
            }
        } else if (activity.feedbackMode == 2) {
            if (!TextUtils.isEmpty(text)) {
                activity.submitButton.setEnabled(true);
            } else {
                activity.submitButton.setEnabled(false);
            }
        }
    }

    /**
     * Only the after-change hook does any work; this hook and the next are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(
        CharSequence s,
        int start,
        int before,
        int count) {
    }
}
