/*
 * Flips StartActivity's shared mAgreed flag on each check box click, then has the activity enable
 * or disable its next button to match.
 */
package com.jb.zerocontacts.main;

import android.view.View;

/**
 * 同意选项复选框的点击监听器
 *
 */
class AgreeCheckListener implements View.OnClickListener{
    final StartActivity activity;
    AgreeCheckListener(StartActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mAgreed =!activity.mAgreed;
        activity.updateNextButton(activity.mAgreed);
    }

}
