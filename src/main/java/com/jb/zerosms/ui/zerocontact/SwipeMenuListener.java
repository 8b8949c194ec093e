/*
 * Reacts to swipe gestures on the frequent-contacts list. The fragment's isLoaded field serves as
 * a swipe-in-progress flag: set when a swipe begins, together with DelayHelper.vibrate with 30,
 * and cleared on end or cancel. The call and write buttons of an item's swipe menu look up the
 * contact by position, log an event and start a call or an SMS when the number is non-empty.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.Activity;

import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerocontacts.helper.DelayHelper;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeActionListener;

class SwipeMenuListener implements SwipeActionListener {
	final FrequentContactsFragment fragment;
	
	SwipeMenuListener(FrequentContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSwipeEnd(int position) {
		if (fragment.isLoaded) {
			fragment.isLoaded = false;
		}
	}

	@Override
	public void onSwipeBegin(int position) {
		// The guard vibrates only once per gesture even if begin is reported repeatedly.
		if (!fragment.isLoaded) {
			fragment.isLoaded = true;
			DelayHelper.vibrate(fragment.context, 30);
		}
	}

	@Override
	public void onCallItemClick(int position) {
    	// Unlike onWriteItemClick there is no bounds check, so an out-of-range position throws.
    	ContactDataItem data = (ContactDataItem) fragment.contacts.get(position);
    	BackgroundUploader.logEvent("a_gesture_call");
    	// A null item or an empty number just closes the menu; getNumber must not return null
    	// here, since length is called on it.
    	if (data != null && data.getNumber().length() > 0) {
    		ContactActionHelper.getInstance().call(fragment.mainActivity, data.getNumber());
    		fragment.listView.smoothCloseMenu();
    	} else {
    		fragment.listView.smoothCloseMenu();
    	}
	}

	@Override
	public void onWriteItemClick(int position) {
		if (position < fragment.contacts.size()) {
	    	ContactDataItem data = (ContactDataItem) fragment.contacts.get(position);
	    	BackgroundUploader.logEvent("a_gesture_write");
	    	// Unlike the call path, a started SMS leaves the swipe menu open, and an out-of-range
	    	// position does nothing.
	    	if (data != null && data.getNumber().length() > 0) {
	    		ContactActionHelper.getInstance().sendSms((Activity)fragment.context, data.getNumber(), null);
	    	} else {
	    		fragment.listView.smoothCloseMenu();
	    	}
		}
	}

	@Override
	public void onSwipeCancel(int position) {
		fragment.isLoaded = false;
	}

}
