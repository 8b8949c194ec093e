/*
 * Dispatches the group screen's option menu. Ids 0 to 3 each log an event and then reset the
 * member selection, share the members, rename the group or ask to delete it. Any other id is
 * ignored.
 */
package com.jb.zerosms.ui.zerocontact;

import com.jb.zerosms.background.pro.BackgroundUploader;

class GroupMenuListener implements ActionListener {
	
	final ZeroGroupMembers members;

	GroupMenuListener(ZeroGroupMembers members) {
		this.members = members;
	}

	@Override
	public void onOptionSelected(int actionId) {
		switch (actionId) {
		case 0:
			BackgroundUploader.logEvent("group_edit");
			members.resetSelection();
			break;
		case 1:
			BackgroundUploader.logEvent("group_send");
			members.shareMembers();
			break;
		case 2:
			BackgroundUploader.logEvent("group_rename");
			members.editGroupName();
			break;
		case 3:
			BackgroundUploader.logEvent("group_del");
			members.showConfirmDialog();
			break;
		}
	}
}
