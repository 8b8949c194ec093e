/*
 * Handles swipe gestures on rows of the contact list fragment. Swipe begin and end toggle the
 * fragment's swiping flag, with one vibration when a swipe starts. The call and write actions look
 * up the row's item and start a call or an SMS to its number, logging a gesture event. When the
 * row has no number, they show a no-number toast instead.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.Activity;
import android.widget.Toast;

import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerocontacts.helper.DelayHelper;
import com.jb.zerosms.R;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeActionListener;

class ContactSwipeListener implements SwipeActionListener {
	
	final ZeroContactListFragment fragment;

	ContactSwipeListener(ZeroContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSwipeEnd(int position) {
		// Clears the flag only if it is set; onSwipeCancel clears it without checking.
		if (fragment.swiping) {
			fragment.swiping = false;
		}
	}

	@Override
	public void onSwipeBegin(int position) {
		// Vibration fires only on the change from not swiping to swiping, so repeated begin
		// callbacks within one swipe produce a single vibration.
		if (!fragment.swiping) {
			fragment.swiping = true;
			DelayHelper.vibrate(fragment.context, 30);
		}
	}

	@Override
	public void onCallItemClick(int position) {
		ContactDataItem item = null;
		Object obj = fragment.adapter.getItem(position);
		// An item that is not a ContactDataItem leaves item null and falls through to the toast
		// branch.
		if (obj instanceof ContactDataItem) {
			item = (ContactDataItem) obj;
		}
		// An empty number is treated the same as having no number.
		if (item != null && item.getNumber().length() > 0) {
			ContactActionHelper.getInstance().call(fragment.activity,
					item.getNumber());
			// The menu closes in both branches, whether or not a call is placed.
			fragment.pinnedHeaderListView.smoothCloseMenu();

			BackgroundUploader.logEvent("gesture_call");
		} else {

			fragment.pinnedHeaderListView.smoothCloseMenu();
			Toast.makeText(fragment.activity, R.string.no_contact_number, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onWriteItemClick(int position) {
		ContactDataItem item = null;
		Object obj = fragment.adapter.getItem(position);
		if (obj instanceof ContactDataItem) {
			item = (ContactDataItem) obj;
		}
		if (item != null && item.getNumber().length() > 0) {
			// fragment.context must be an Activity for this cast. On success the swipe menu is
			// left open; only the no-number branch closes it.
			ContactActionHelper.getInstance().sendSms(
					(Activity) fragment.context, item.getNumber(), null);
			BackgroundUploader.logEvent("gesture_write");
		} else {

			fragment.pinnedHeaderListView.smoothCloseMenu();
			Toast.makeText(fragment.activity, R.string.no_contact_number, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onSwipeCancel(int position) {

		fragment.swiping = false;
	}
}
