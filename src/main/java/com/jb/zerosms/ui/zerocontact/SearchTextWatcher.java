/*
 * Re-filters the fragment's contacts on each edit: only afterTextChanged acts, passing the field's
 * full current text to filterContacts; the other two callbacks do nothing.
 */
package com.jb.zerosms.ui.zerocontact;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final ZeroContactListFragment fragment;

    SearchTextWatcher(ZeroContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.filterContacts(s.toString());
    }
}
