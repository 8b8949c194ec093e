/*
 * Cancels the dialog whose button was pressed.
 */
package com.jb.zerocontacts.setting;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final ContactSetPreference preference;

    CancelClickListener(ContactSetPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel(), unlike dismiss(), also fires the dialog's OnCancelListener if one is set.
        dialog.cancel();

    }

}
