/*
 * Click handler that closes the group members screen by calling finish, whichever view was
 * clicked.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	
	final ZeroGroupMembers members;

	FinishClickListener(ZeroGroupMembers members) {
		this.members = members;
	}

	@Override
	public void onClick(View v) {
		members.finish();
	}
}
