/*
 * Deletes the group screen's current group off the UI thread. It sends the group to the screen's
 * handler as message 12, then asks the groups cache to delete it by id. Nothing happens when there
 * is no current group.
 */
package com.jb.zerosms.ui.zerocontact;

import android.os.Message;

import com.jb.zerosms.contact.ContactCacheManager;

import java.util.ArrayList;
import java.util.List;

class GroupSaveTask implements Runnable {
	
	final GroupSaveClickListener listener;

	GroupSaveTask(GroupSaveClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener.members.group != null) {
			Message msg = listener.members.handler.obtainMessage();
			msg.what = 12;
			msg.obj = listener.members.group;
			msg.sendToTarget();

			List<Integer> removeIds = new ArrayList<Integer>();
			// The long id is narrowed to int for the list passed to deleteGroups.
			removeIds.add((int) listener.members.group.getId());

			ContactCacheManager.getInstance().getGroupsCache().deleteGroups(
					removeIds);
		}
	}
}
