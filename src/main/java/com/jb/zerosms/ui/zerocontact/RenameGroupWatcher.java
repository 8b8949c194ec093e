/*
 * Checks a group-rename field after each edit. It looks up the whole text among the group names in
 * the contact cache and enables the OK button of the ZeroGroupMembers edit-name dialog only for a
 * non-empty name that is not yet used.
 */
package com.jb.zerosms.ui.zerocontact;

import android.text.Editable;
import android.text.TextWatcher;

import com.jb.zerosms.contact.ContactCacheManager;

class RenameGroupWatcher implements TextWatcher {
	
	/**
	 * Shared with the owning screen. Its editNameDialog must already exist before the first text
	 * change reaches afterTextChanged.
	 */
	final ZeroGroupMembers members;

	RenameGroupWatcher(ZeroGroupMembers members) {
		this.members = members;
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String text = editable.toString();
		// Saving needs a non-empty name that no existing group already uses.
		if (text.length() > 0) {
			boolean hasSameName = ContactCacheManager.getInstance()
					.getGroupsCache().hasGroupNamed(text);
			if (!hasSameName) {
				members.editNameDialog.enableOk();
			} else {
				members.editNameDialog.disableOk();
			}
		} else {
			members.editNameDialog.disableOk();
		}
	}
}
