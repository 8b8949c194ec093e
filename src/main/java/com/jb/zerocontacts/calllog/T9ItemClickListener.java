/*
 * Handles a tap on a T9 search result. A contact whose primary phone is mobile is called on that
 * number. Otherwise the contact is called only if it has exactly one phone.
 */
package com.jb.zerocontacts.calllog;

import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

import com.jb.zerocontacts.contact.DataItem;
import com.jb.zerocontacts.contact.RawContact;
import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerosms.background.pro.BackgroundUploader;

class T9ItemClickListener implements AdapterView.OnItemClickListener {
    final RecentCallsFragment fragment;

    T9ItemClickListener(RecentCallsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views are subtracted to turn the list position into the result adapter's index.
        RawContact rawContact = (RawContact) fragment.searchResultAdapter.getItem(position
                - fragment.searchResultListView.getHeaderViewsCount());

        // When the primary phone is missing or empty, nothing happens, not even the search
        // logging.
        if (rawContact.primaryPhone != null && rawContact.primaryPhone.value.length() > 0) {
            if (rawContact.primaryPhone.subtype == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                ContactActionHelper.getInstance().call(fragment.mainActivity, rawContact.primaryPhone.value);
                fragment.onDialDelNumLongClick();
                BackgroundUploader.logEvent("t9_call");
            } else {
                // A non-mobile contact with several phones, or a null phone list, is not called,
                // though the search is still logged below.
                if (rawContact.phones != null && rawContact.phones.size() == 1) {
                    String number = ((DataItem) (rawContact.phones.get(0))).value;
                    ContactActionHelper.getInstance().call(fragment.mainActivity, number);
                    BackgroundUploader.logEvent("t9_call");
                    fragment.onDialDelNumLongClick();

                }
            }
            fragment.logSearchInfo(position, rawContact);
        }
    }
}
