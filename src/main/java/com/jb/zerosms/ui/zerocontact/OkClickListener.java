/*
 * Finishes the groups screen and returns result -1, which is Activity.RESULT_OK, to the activity
 * that started it.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.View;

class OkClickListener implements android.view.View.OnClickListener {

    final ZeroGroupsListActivity activity;

    OkClickListener(ZeroGroupsListActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(-1);
        activity.finish();
    }
}
