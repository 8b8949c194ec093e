/*
 * Finishes the select-contacts screen and returns result 0, which is Activity.RESULT_CANCELED, to
 * the activity that started it.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.View;

class  ResultCancelListener implements View.OnClickListener {

    final ZeroSelectContactsActivity activity;

    ResultCancelListener(ZeroSelectContactsActivity activity) {
        super();

        this.activity = activity;
    }

    public void onClick(View v) {
        activity.setResult(0);
        activity.finish();
    }
}
