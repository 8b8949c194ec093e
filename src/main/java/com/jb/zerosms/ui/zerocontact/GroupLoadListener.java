/*
 * When group data changes, finds the screen's group again, by id or by name when the id is -1. It
 * then refreshes the title, the member list, group messaging and the progress bar from that group.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.View;

import com.jb.zerosms.contact.GroupChangeListener;
import com.jb.zerosms.contact.GroupsDataCache;

import java.util.ArrayList;

class GroupLoadListener implements GroupChangeListener {
	
	final ZeroGroupMembers members;

	GroupLoadListener(ZeroGroupMembers members) {
		this.members = members;
	}

	@Override
	public void onGroupsChanged(boolean finished) {
		if (members.groupId != -1) {
			members.group = GroupsDataCache
					.getInstance().getGroupById(members.groupId);
		} else {
			members.group = GroupsDataCache
					.getInstance().getGroupByName(members.groupName);
		}
		// A missing group gives an empty list rather than null, so selectedMembers is non-null
		// after this runs.
		members.selectedMembers = members.group != null ? members.group.getItems()
				: new ArrayList();

		members.titleText.setText(members.groupName);
		// The adapter gets its own copy of the list, so later changes to selectedMembers do not
		// reach it.
		members.memberAdapter.setContacts(new ArrayList(members.selectedMembers));
		members.enableGroupMsg();
		members.progressBar.setVisibility(finished ? View.GONE : View.VISIBLE);
	}
}
