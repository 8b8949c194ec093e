/*
 * Click handler that opens the feedback type selector through the feedback activity's
 * showTypeSelector.
 */
package com.jb.zerosms.ui;

import android.view.View;

class FeedbackStartListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackStartListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showTypeSelector();
    }
}
