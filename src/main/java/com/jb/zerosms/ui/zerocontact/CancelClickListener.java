/*
 * Finishes the groups screen and returns result 0, which is Activity.RESULT_CANCELED, to the
 * activity that started it.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.View;

class CancelClickListener implements android.view.View.OnClickListener {

    final ZeroGroupsListActivity activity;

    CancelClickListener(ZeroGroupsListActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(0);
        activity.finish();
    }
}
