/*
 * Maps the action codes sent by ContactMenuDialog to operations on the detail activity's contact:
 * share it as an SMS, edit it, show a confirmation dialog, or save the hidden number.
 */
package com.jb.zerosms.ui.zerocontact;

import com.jb.zerocontacts.contact.DataItem;
import com.jb.zerocontacts.helper.ContactActionHelper;

import java.util.ArrayList;

class ContactMenuActionHandler implements MenuItemListener {
	final ZeroContactDetailActivity activity;
	
	ContactMenuActionHandler(ZeroContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuAction(int action) {
		switch (action) {
		// Action 0 builds an SMS body of the contact name followed by one line per phone value,
		// e.g. "Ann\nnumber1\nnumber2", and opens it with no recipient.
		case 0: {
			ArrayList<DataItem> dataItems = activity.rawContact.phones;
			StringBuilder sb = new StringBuilder();
			sb.append(activity.rawContact.name.value);
			
			if (dataItems != null) {
				for (DataItem item : dataItems) {
					sb.append("\n").append(item.value);
				}
			}
			
			ContactActionHelper.getInstance().sendSms(activity, null, sb.toString());
		}
			break;
		case 1:
			// Marks the activity for reload before handing off to the contact editor with request
			// code 10.
			activity.needsReload = true;
			ContactActionHelper.editContact(activity, activity.contactId, 10);
			break;
		case 2:
			activity.showConfirmDialog();
			break;
		case 3:
			activity.saveHiddenNumber();
			break;
		}
	}
}
