/*
 * Swipe actions for rows of the group members list. Swipe begin and end toggle the screen's dirty
 * flag, with one vibration per swipe start. Call and write use the first phone of the member at
 * that position and log an event, or show a no-number toast when the member has no phones.
 * onSwipeCancel is empty, so the flag stays set until an end callback arrives.
 */
package com.jb.zerosms.ui.zerocontact;

import android.widget.Toast;

import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerocontacts.helper.DelayHelper;
import com.jb.zerosms.R;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeActionListener;

class GroupSwipeListener implements SwipeActionListener {
	
	final ZeroGroupMembers members;

	GroupSwipeListener(ZeroGroupMembers members) {
		this.members = members;
	}

	@Override
	public void onSwipeEnd(int position) {
		// Cleared only by an end callback; a cancelled swipe leaves the flag set.
		if (members.dirty) {
			members.dirty = false;
		}
	}

	@Override
	public void onSwipeBegin(int position) {
		if (!members.dirty) {
			members.dirty = true;
			DelayHelper.vibrate(members, 30);
		}
	}

	@Override
	public void onCallItemClick(int position) {
		ContactDataItem item = null;
		// A null member list skips the adapter lookup and leads to the toast.
		if (members.selectedMembers != null) {
			item = (ContactDataItem) members.memberAdapter.getItem(position);
		}
		if (item != null && item.getPhones().size() > 0) {
			// The first phone is used; a member without phones reaches the
			// toast.
			ContactDataItem.PhoneNumber target = item
					.getPhones().get(0);
			ContactActionHelper.getInstance().call(members, target.number);
			members.listView.smoothCloseMenu();

			BackgroundUploader.logEvent("group_gesture_call");
		} else {
			members.listView.smoothCloseMenu();
			Toast.makeText(members, R.string.no_contact_number, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onWriteItemClick(int position) {
		ContactDataItem item = null;
		if (members.selectedMembers != null) {
			item = (ContactDataItem) members.memberAdapter.getItem(position);
		}
		if (item != null && item.getPhones().size() > 0) {
			ContactDataItem.PhoneNumber target = item
					.getPhones().get(0);
			// The members screen serves as the Context for the SMS helper. On success the swipe
			// menu stays open; only the no-number branch closes it.
			ContactActionHelper.getInstance().sendSms(members, target.number,
					null);
			BackgroundUploader.logEvent("group_gesture_write");
		} else {
			members.listView.smoothCloseMenu();
			Toast.makeText(members, R.string.no_contact_number, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onSwipeCancel(int position) {
	}
}
