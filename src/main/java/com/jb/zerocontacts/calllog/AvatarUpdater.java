/*
 * Runnable that CallDetailActivity.onUpdate posts to its handler; run sets the header avatar from
 * the updated contact item, passing the activity's default avatar.
 */
package com.jb.zerocontacts.calllog;

import com.jb.zerosms.contact.ContactDataItem;

class AvatarUpdater implements Runnable{
	final CallDetailActivity activity;
	final ContactDataItem item;
	
	AvatarUpdater(CallDetailActivity activity, ContactDataItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public void run() {
		activity.contactAvatar.setImageDrawable(
				item.getAvatar(activity, activity.defaultAvatar));
	}
}
