/*
 * Confirm handler that removes the selected members from the current group. It copies the ids from
 * selection cache 2, asks the groups cache to remove them from the group, and then sends message
 * 11 to the screen's handler.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.DialogInterface;
import android.os.Message;

import com.jb.zerosms.contact.GroupsDataCache;
import com.jb.zerosms.ui.zerocontact.data.ContactAccountData;

import java.util.ArrayList;
import java.util.List;

class GroupMembersSaveListener implements DialogInterface.OnClickListener {
	
	final ZeroGroupMembers members;

	GroupMembersSaveListener(ZeroGroupMembers members) {
		this.members = members;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 2 is the multi-select cache that the member list fills.
		ContactAccountData data = SelectionCache.getInstance().getCache(2);
		if (data != null && data.getContactIdCount() != 0) {
			List<Long> ids = new ArrayList<Long>();
			List<Long> longIds = data.getContactIds();
			for (Long id : longIds) {
				// Each id goes into a new list that belongs only to this removal request.
				ids.add(Long.valueOf(id.longValue()));
			}
			// members.group must be non-null whenever the selection holds ids, or this call fails.
			GroupsDataCache.getInstance().postRemoveMembers(members.group.getId(), ids);
		}
		Message msg = members.handler.obtainMessage();
		// Message 11 is sent even when no members were removed.
		msg.what = 11;
		msg.sendToTarget();
	}
}
