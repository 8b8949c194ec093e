package com.jb.zerosms.ui.zerocontact;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Clicks on LinearLayout views, the search click area, open the search field; other view types
 * are ignored.
 */
class  ContactsLayoutClickListener implements View.OnClickListener {

    final ZeroSelectContactsActivity activity;

    ContactsLayoutClickListener(ZeroSelectContactsActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof LinearLayout) {
            activity.toggleSearchField(true);
        }
    }
}
