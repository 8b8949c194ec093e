/*
 * Runnable that sets a row holder's avatar from a contact item, passing the themed default contact
 * drawable to getAvatar; CallLogViewHolder posts it to its Handler.
 */
package com.jb.zerocontacts.calllog;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.R;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.ui.theme.ThemeManager;

class CallLogAvatarUpdater implements Runnable {
	private final CallLogViewHolder holder;
	private final ContactDataItem item;
	
	CallLogAvatarUpdater(CallLogViewHolder holder, ContactDataItem item) {
		this.holder = holder;
		this.item = item;
	}
	@Override
	public void run() {
		holder.avatar.setImageDrawable(item.getAvatar(MmsApp.getMmsApp(), ThemeManager.getInstance().getDrawable(R.drawable.bg_inner_ctc_default_xhdpi)));
	}
}
