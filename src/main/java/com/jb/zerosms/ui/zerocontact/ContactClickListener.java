package com.jb.zerosms.ui.zerocontact;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Only a click on a LinearLayout, the search click area, opens the fragment's search field and
 * moves focus into it.
 */
class ContactClickListener implements View.OnClickListener {
    final ZeroContactListFragment fragment;

    ContactClickListener(ZeroContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof LinearLayout) {
            fragment.setSearchEditMode(true);
        }
    }
}
