/*
 * Runnable that ContactViewHolder posts to its handler, so that updatePhoto runs on that handler's
 * thread for the contact that changed.
 */
package com.jb.zerosms.ui.zerocontact;

import com.jb.zerosms.data.Contact;

class HolderRefreshTask implements Runnable {
	
	final ContactViewHolder holder;
	final Contact contact;

	HolderRefreshTask(ContactViewHolder holder, Contact contact) {
		this.holder = holder;
		this.contact = contact;
	}

	@Override
	public void run() {
		holder.updatePhoto(contact);		
	}
}
