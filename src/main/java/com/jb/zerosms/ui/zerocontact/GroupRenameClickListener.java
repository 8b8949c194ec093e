/*
 * Rename dialog confirm handler that reads the new name from the dialog's edit_text field and runs
 * GroupRenameTask on a new thread, keeping the rename off the UI thread.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jb.zerosms.R;
import com.jb.zerosms.ui.dialog.CustomDialog;

class GroupRenameClickListener implements DialogInterface.OnClickListener {
	
	final ZeroGroupMembers members;

	GroupRenameClickListener(ZeroGroupMembers members) {
		this.members = members;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// The dialog must be a CustomDialog that contains edit_text. The name is passed on exactly
		// as typed, even when it is empty.
		CustomDialog dialog = (CustomDialog) dialogInterface;
		EditText edit = (EditText) dialog.findViewById(R.id.edit_text);
		String input = edit.getText().toString();
		Thread workThread = new Thread(new GroupRenameTask(this, input));
		workThread.start();
	}
}
