/*
 * After the groups cache reports a finished load, hides the progress bar, stores the cached groups
 * on the activity and hands them to the adapter, which refreshes the list. A call with loaded
 * false changes nothing.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.View;

import com.jb.zerosms.contact.GroupChangeListener;
import com.jb.zerosms.contact.GroupsDataCache;

class  GroupsLoadedListener implements GroupChangeListener {

    final ZeroGroupsListActivity activity;

    GroupsLoadedListener(ZeroGroupsListActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onGroupsChanged(boolean loaded) {
        if (loaded) {
            activity.progressBar.setVisibility(View.GONE);
            activity.cachedGroups = GroupsDataCache.getInstance().getGroups();
            activity.groupsAdapter.setItems(activity.cachedGroups);
        }
    }
}
