/*
 * Handles the confirm button of a delete dialog. It asks the fragment to delete the call log with
 * true, then always shows a short success toast.
 */
package com.jb.zerocontacts.calllog;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jb.zerosms.R;

class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
    final RecentCallsFragment fragment;

    ConfirmDeleteClickListener(RecentCallsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteCallLog(true);
        Toast.makeText(fragment.mainActivity, fragment.getString(R.string.toast_delete_success), Toast.LENGTH_SHORT)
                .show();
    }
}
