/*
 * Runnable posted by CallLogItemHolder when a contact changes. It looks the holder's current
 * number up again and writes the display name only if the result equals the changed contact and
 * has a non-empty name, so a holder that now shows another contact is not touched.
 */
package com.jb.zerocontacts.calllog;

import android.text.TextUtils;

import com.jb.zerosms.data.Contact;

class CallLogNameUpdater implements Runnable {
	private final CallLogItemHolder holder;
	private final Contact contact;
	
	CallLogNameUpdater(CallLogItemHolder holder, Contact contact) {
		this.holder = holder;
		this.contact = contact;
	}
	
	@Override
	public void run() {
		if (this.holder.number == null) {
			return;
		}
		
		Contact c = Contact.getContact(this.holder.number, false);
		if (c != null && c.equals(this.contact)) {
			if (c != null && !TextUtils.isEmpty(c.getDisplayName())) {
				this.holder.contactName.setText(c.getDisplayName());
			}
		}
	}
}
