/*
 * Runnable that defers an avatar refresh: when run, it passes the stored contact item to the
 * stored row holder's updateAvatar.
 */
package com.jb.zerosms.ui.zerocontact;

import com.jb.zerosms.contact.ContactDataItem;

class AvatarUpdateTask implements Runnable {
	final PhonePickerRowHolder holder;
	final ContactDataItem item;
	
	AvatarUpdateTask(PhonePickerRowHolder holder, ContactDataItem item) {
		this.holder = holder;
		this.item = item;
	}
	
	@Override
	public void run() {
		holder.updateAvatar(item);
	}

}
