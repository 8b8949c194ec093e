/*
 * Click handler for one tab item. Unless the clicked view's id is in the tab's unselectableIds, it
 * clears the selected state of every child of tabContainer and selects only itemView. The tab's
 * onTabClickListener, if set, is told about itemView whether or not the selection changed.
 */
package com.jb.zerosms.ui.widget;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final HorizationScrollerTab tab;
    final View itemView;

    TabClickListener(HorizationScrollerTab tab, View itemView) {
        this.tab = tab;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        boolean needReset = false;
        if (tab.unselectableIds != null) {
            if (!tab.unselectableIds.contains(view.getId())) {
                needReset = true;
            }
        } else {
            needReset = true;
        }
        if (needReset) {
            for (int i = 0; i < tab.tabContainer.getChildCount(); i++) {
                tab.tabContainer.getChildAt(i).setSelected(false);
            }
            itemView.setSelected(true);
        }
        if (tab.onTabClickListener != null) {
            tab.onTabClickListener.onTabClick(itemView);
        }
    }
}
