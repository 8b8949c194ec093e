/*
 * Dialog button handler that starts the contact-import search on ContactSetPreference, but only
 * for dialogs built with request code 5. The pressed button index is ignored.
 */
package com.jb.zerocontacts.setting;

import android.content.DialogInterface;

import com.jb.zerosms.util.Loger;

class DialogClickListener implements DialogInterface.OnClickListener {

    final ContactSetPreference activity;
    final int requestCode;

    DialogClickListener(ContactSetPreference activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other request code turns the click into a no-op.
        if (requestCode == 5) {
            if (Loger.isD()) {
                Loger.e("Contact setting===>", "dialogOnClick");
            }
            activity.searchImportContacts();
        }

    }

}
