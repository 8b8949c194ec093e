/*
 * Handles taps in the detail screen's menu dialog, which is always dismissed first. Item 0 adds
 * the activity's phone number to the intercept phone number table and reports the outcome. Item 1
 * either opens the mark dialog or clears an existing mark on the activity's PhoneNumEntry. Each of
 * these two items logs its own event, and any other index only closes the dialog.
 */
package com.jb.zerocontacts.calllog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jb.zerocontacts.intercept.handler.PhoneManager;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerosms.R;
import com.jb.zerosms.background.pro.BackgroundUploader;

import java.util.ArrayList;
import java.util.List;

class CallDetailMenuListener implements AdapterView.OnItemClickListener {
	private final CallDetailActivity activity;

	CallDetailMenuListener(CallDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int index, long id) {
		activity.menuDialog.dismiss();
		
		if (index == 0) { // add to black list
			ArrayList numbers = new ArrayList();
			numbers.add(activity.phoneNumber);
			// The returned list holds the entries that were added, so a null or empty result leads
			// to the already-exists message.
			List added = InterceptDBOpenHelper.getInstance(activity)
					.addEntitiesToPhoneNumTable(numbers,
							2,
							true, null);

			if (added != null && added.size() > 0) {
				Toast.makeText(activity,
						activity.getString(R.string.TXT_ADD_TO_BLACK_LIST_SUCC),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity,
						activity.getString(R.string.TXT_NUM_ALREADY_EXIST),
						Toast.LENGTH_LONG).show();
			}

			BackgroundUploader.logEvent("detail_black");
		} else if (index == 1) {
			// With no entry, or with mark type -1 or 0, the mark dialog opens; any other mark type
			// is cleared by storing a clone with mark type -1 and an empty tag.
			if (activity.phoneNumEntry == null
					|| activity.phoneNumEntry.get_markType() == -1
					|| activity.phoneNumEntry.get_markType() == 0) {
				PhoneManager.showMarkDialog(activity, activity.phoneNumber);
			} else {
				PhoneNumEntry newEntry = activity.phoneNumEntry.clone();
				newEntry.set_markType(-1);
				newEntry.set_tag("");

				InterceptDBOpenHelper.getInstance(activity).insertNumber(
						newEntry);

				// The clone replaces the activity's entry before refreshContact runs, so the
				// refreshed view reads the cleared mark rather than the old one.
				activity.menuDialog = null;
				activity.phoneNumEntry = newEntry;
				activity.refreshContact();
			}

			BackgroundUploader.logEvent("detail_mark");
		}
	}
}
