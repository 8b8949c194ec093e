package com.jb.zerosms.ui.zerocontact;

import android.view.View;

class  ResultCancelListener implements View.OnClickListener {

    final ZeroSelectContactsActivity activity;

    ResultCancelListener(ZeroSelectContactsActivity zerocontactsactivity) {
        super();

        activity = zerocontactsactivity;
    }

    public void onClick(View v) {
        // 0 is Activity.RESULT_CANCELED, the same result as backing out.
        activity.setResult(0);
        activity.finish();
    }
}
