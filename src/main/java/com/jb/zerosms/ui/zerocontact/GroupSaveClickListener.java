/*
 * Confirm handler that starts GroupSaveTask on a new thread. That task deletes the screen's
 * current group, whichever button was pressed.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.DialogInterface;

class GroupSaveClickListener implements DialogInterface.OnClickListener {
	
	final ZeroGroupMembers members;

	GroupSaveClickListener(ZeroGroupMembers members) {
		this.members = members;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Thread workThread = new Thread(new GroupSaveTask(this));
		workThread.start();
	}
}
