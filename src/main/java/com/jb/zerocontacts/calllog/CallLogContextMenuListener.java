/*
 * Long-pressing a call-log row starts edit mode. It sets the pending-update flag, switches the
 * fragment's display and top bar, then records the pressed row's number and adapter position as a
 * selection and refreshes the selection label.
 */
package com.jb.zerocontacts.calllog;

import android.database.Cursor;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.jb.zerosms.background.pro.BackgroundUploader;

class CallLogContextMenuListener implements View.OnCreateContextMenuListener {
    final RecentCallsFragment fragment;

    CallLogContextMenuListener(RecentCallsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (!fragment.editMode) {
            fragment.hasPendingUpdate = true;
            fragment.changeDisplayState(true);
            fragment.changeTopBarState(true, false);

            // The menu position also counts list header views, so subtracting them gives the
            // adapter index. With one header, list position 3 is adapter row 2.
            int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position - fragment.callLogListView.getHeaderViewsCount();
            Cursor cursor = (Cursor) fragment.callLogAdapter.getItem(position);
            String number = cursor.getString(1);
            fragment.getSelectedNumbers().add(number);
            fragment.callLogAdapter.getSelectedPositions().add(Integer.valueOf(position));
            fragment.updateSelectedContactLabel();
            BackgroundUploader.logEvent("long_log");
        }
    }
}
