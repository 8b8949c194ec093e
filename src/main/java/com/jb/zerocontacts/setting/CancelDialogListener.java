/*
 * When its dialog is cancelled, calls setImporting(true) on the owning ContactSetPreference.
 */
package com.jb.zerocontacts.setting;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {

    final ContactSetPreference preference;

    CancelDialogListener(ContactSetPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The import loop in ImportContactsRunnable stops before its next contact once
        // preference.importing is true.
        preference.setImporting(true);
    }

}
