/*
 * Renames a group off the UI thread. It first sends message 10 with the new name to the screen's
 * handler. If no id is known, it then finds the group id from the current name, and finally
 * renames the group in the groups cache.
 */
package com.jb.zerosms.ui.zerocontact;

import android.os.Message;

import com.jb.zerosms.contact.ContactCacheManager;

class GroupRenameTask implements Runnable {
	
	final GroupRenameClickListener owner;

	final String newName;

	GroupRenameTask(GroupRenameClickListener owner, String newName) {
		this.owner = owner;
		this.newName = newName;
	}

	@Override
	public void run() {
		// Set only when no id is known; otherwise it stays null and is never read.
		String groupName = null;
		if (owner.members.groupId == -1) {
			groupName = owner.members.groupName;
		}
		Message msg = owner.members.handler.obtainMessage();
		msg.what = 10;
		msg.obj = newName;
		msg.sendToTarget();

		// Without a known id, look the group up by its current name first.
		if (owner.members.groupId == -1) {
			owner.members.group = ContactCacheManager.getInstance()
					.getGroupsCache().getGroupByName(groupName);
			// A failed lookup leaves the id at -1, so no rename is attempted.
			owner.members.groupId = owner.members.group != null ? (int) owner.members.group.getId() : -1;
		}
		if (owner.members.groupId != -1) {
			ContactCacheManager.getInstance().getGroupsCache().renameGroup(
					newName, (int) owner.members.groupId);
		}
	}
}
