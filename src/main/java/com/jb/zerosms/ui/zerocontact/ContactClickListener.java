package com.jb.zerosms.ui.zerocontact;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Only a click on a LinearLayout, the search click area, moves focus into the fragment's search
 * field.
 */
class ContactClickListener implements View.OnClickListener {
    final ZeroContactListFragment fragment;

    ContactClickListener(ZeroContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof LinearLayout) {
            fragment.setSearchFocus(true);
        }
    }
}
