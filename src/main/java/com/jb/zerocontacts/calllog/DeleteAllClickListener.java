/*
 * Dialog button handler that deletes call-log entries, passing true only when the selection covers
 * every row.
 */
package com.jb.zerocontacts.calllog;

import android.content.DialogInterface;

class DeleteAllClickListener implements DialogInterface.OnClickListener {
    final RecentCallsFragment fragment;

    DeleteAllClickListener(RecentCallsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean isAllSelected = false;

        // For example, 5 selected numbers out of 5 rows passes true, and 4 out of 5 passes false.
        if (fragment.getSelectedNumbers().size() == fragment.callLogAdapter.getCount()) {
            isAllSelected = true;
        }
        fragment.deleteCallLog(isAllSelected);
    }
}
