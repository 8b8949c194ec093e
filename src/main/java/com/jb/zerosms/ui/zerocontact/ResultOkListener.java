/*
 * Finishes the select-contacts screen and returns result -1, which is Activity.RESULT_OK, to the
 * activity that started it.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.View;

class  ResultOkListener implements View.OnClickListener {

    final ZeroSelectContactsActivity activity;

    ResultOkListener(ZeroSelectContactsActivity activity) {
        super();

        this.activity = activity;
    }

    public void onClick(View v) {
        activity.setResult(-1);
        activity.finish();
    }
}
