/*
 * Background job that replaces a contact's group memberships: it removes the contact from the
 * groups in rawContact.groupIds, adds it to the given groups, then posts message 98 carrying the
 * new group list to the activity's handler.
 */
package com.jb.zerosms.ui.zerocontact;

import android.os.Message;

import com.jb.zerosms.contact.GroupsDataCache;

import java.util.ArrayList;

class SaveGroupsTask implements Runnable {
	final ZeroContactDetailActivity activity;
	final ArrayList groups;
	
	SaveGroupsTask(ZeroContactDetailActivity activity, ArrayList groups) {
		this.activity = activity;
		this.groups = groups;
	}

	@Override
	public void run() {
        GroupsDataCache.getInstance().removeContactsFromGroup(activity.contactId, 
        		activity.rawContact.groupIds);
        GroupsDataCache.getInstance().addContactToGroups(activity.contactId, groups);
        
        Message msg = activity.handler.obtainMessage();
        msg.what = 98;
        msg.obj = groups;
        msg.sendToTarget();
	}
}
