/*
 * Listens for editor actions on the select-contacts search field, reading the field through the
 * activity.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jb.zerosms.util.TermsHelper;

class  SearchEditorActionListener  implements TextView.OnEditorActionListener {

    final ZeroSelectContactsActivity activity;

    SearchEditorActionListener(ZeroSelectContactsActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // On Done the search field drops focus and the keyboard is hidden.
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            activity.searchEdit.clearFocus();
            TermsHelper.hideKeyboard(activity, activity.searchEdit);
        }
        // Returning false leaves every action unconsumed, including Done, so the editor still runs
        // its default handling.
        return false;
    }
}
