/*
 * On the keyboard's Done action, takes focus off the fragment's search field and hides the soft
 * keyboard.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jb.zerosms.util.TermsHelper;

class ContactEditorActionListener implements TextView.OnEditorActionListener {
    final ZeroContactListFragment fragment;

    ContactEditorActionListener(ZeroContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.searchEdit.clearFocus();
            TermsHelper.hideKeyboard(fragment.activity, fragment.searchEdit);
        }
        // Returning false lets the editor run its default handling for the action as well.
        return false;
    }
}
