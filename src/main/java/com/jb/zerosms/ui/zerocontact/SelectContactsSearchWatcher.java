package com.jb.zerosms.ui.zerocontact;

import android.text.Editable;

class  SelectContactsSearchWatcher implements android.text.TextWatcher {

    final ZeroSelectContactsActivity activity;

    SelectContactsSearchWatcher(ZeroSelectContactsActivity zerocontactsactivity) {
        super();

        activity = zerocontactsactivity;
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit, including one that clears the text, filters again with the full current
        // string.
        activity.filterContacts(editable.toString());
    }
}
