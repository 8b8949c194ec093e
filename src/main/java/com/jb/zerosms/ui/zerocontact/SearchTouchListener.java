/*
 * Consumes no touches: onTouch returns false for every event, so the touched view handles each one
 * as usual.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.MotionEvent;
import android.view.View;

class  SearchTouchListener implements android.view.View.OnTouchListener {

    final ZeroSelectContactsActivity activity;

    SearchTouchListener(ZeroSelectContactsActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
        }
        return false;
    }

}
