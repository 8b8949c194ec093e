/*
 * Filters the select-contacts list as the user types. After each edit, the field's whole current
 * text goes to filterContacts; the other two callbacks do nothing.
 */
package com.jb.zerosms.ui.zerocontact;

import android.text.Editable;

class  SelectContactsSearchWatcher implements android.text.TextWatcher {

    final ZeroSelectContactsActivity activity;

    SelectContactsSearchWatcher(ZeroSelectContactsActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        activity.filterContacts(editable.toString());
    }
}
