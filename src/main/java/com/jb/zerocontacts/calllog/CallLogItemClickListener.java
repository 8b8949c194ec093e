/*
 * Handles a tap on a call-log row. In edit mode it toggles the row's checkbox and keeps the
 * adapter's selected positions and the fragment's selected numbers in step, leaving edit mode once
 * none remain. Otherwise it dials the row's number.
 */
package com.jb.zerocontacts.calllog;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerosms.background.pro.BackgroundUploader;

class CallLogItemClickListener implements AdapterView.OnItemClickListener {
    final RecentCallsFragment fragment;

    CallLogItemClickListener(RecentCallsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CallLogItemHolder item = (CallLogItemHolder) view.getTag();
        // Column 1 of the row's cursor gives the number, and header views are subtracted to map
        // the list position to the adapter index.
        Cursor cursor = (Cursor) fragment.callLogAdapter.getItem(position
                - fragment.callLogListView.getHeaderViewsCount());
        String number = cursor.getString(1);
        if (fragment.editMode) {
            // The flag set by the long-press handler consumes one tap: it is cleared and the row
            // is left unchanged.
            if (fragment.hasPendingUpdate) {
                fragment.hasPendingUpdate = false;
            } else {
                item.checkBox.toggle();
                if (item.checkBox.isChecked()) {
                    fragment.callLogAdapter.getSelectedPositions().add(
                            Integer.valueOf(position - fragment.callLogListView.getHeaderViewsCount()));
                    fragment.getSelectedNumbers().add(number);
                } else {
                    // Integer.valueOf makes the list remove the matching element rather than the
                    // element at that index.
                    fragment.callLogAdapter.getSelectedPositions().remove(
                            Integer.valueOf(position - fragment.callLogListView.getHeaderViewsCount()));
                    fragment.getSelectedNumbers().remove(number);
                }
                fragment.updateSelectedContactLabel();

                if (fragment.getSelectedNumbers().size() == 0) {
                    fragment.changeTopBarState(false, false);
                    fragment.onBackPressed();
                }
            }
        } else if (number != null && !number.equals("")) {
            ContactActionHelper.getInstance().call(fragment.mainActivity, number);
            fragment.onDialDelNumLongClick();
            BackgroundUploader.logEvent("call_log");
        }
    }
}
