/*
 * Handles a choice in the dial-type popup: closes the popup, sets the label from the chosen item's
 * text, then passes the position to the fragment's menu handler.
 */
package com.jb.zerocontacts.calllog;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class PopupMenuItemListener implements AdapterView.OnItemClickListener {
    final RecentCallsFragment fragment;
    final List items;

    PopupMenuItemListener(RecentCallsFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.dialTypeMenu.dismiss();
        // items must line up with the popup rows, because the label text is read at the same
        // position.
        fragment.updateDialTypeLabel(position, (String) items.get(position));
        fragment.onClickMenu(position);
    }
}
