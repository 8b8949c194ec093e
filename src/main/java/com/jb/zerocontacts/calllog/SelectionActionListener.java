/*
 * Runs the selection-bar action for the selected call-log numbers, with four layouts reused as
 * actions. All-calls sends an SMS, missed-calls adds or copies the first number, received-calls
 * adds the numbers to the intercept table and may offer a marking dialog, and dialed-calls asks to
 * confirm deletion. An empty selection just leaves edit mode. Every action except deletion closes
 * edit mode afterwards.
 */
package com.jb.zerocontacts.calllog;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jb.zerocontacts.intercept.handler.PhoneManager;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerosms.R;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.util.ActionUtils;
import com.jb.zerosms.util.ContactUtil;
import com.jb.zerosms.util.Loger;

import java.util.ArrayList;
import java.util.List;

class SelectionActionListener implements View.OnClickListener {
    final RecentCallsFragment fragment;

    SelectionActionListener(RecentCallsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getSelectedNumbers().size() == 0) {
            fragment.changeTopBarState(false, false);
            fragment.onBackPressed();
        } else {
            if (v.equals(fragment.allCallsLayout)) {
                // One number uses the single-recipient call with a null third argument. Several
                // are copied into a new list with nulls dropped, so [a, null, b] sends to [a, b].
                if (fragment.getSelectedNumbers().size() == 1) {
                    ContactActionHelper.getInstance().sendSms(fragment.mainActivity,
                            (String) fragment.getSelectedNumbers().get(0), null);
                } else if (fragment.getSelectedNumbers().size() > 1) {
                    ArrayList<String> phoneList = new ArrayList<String>();
                    for (String phone : (ArrayList<String>) fragment.getSelectedNumbers()) {
                        if (phone != null) {
                            phoneList.add(phone);
                        }
                    }
                    ContactActionHelper.getInstance().sendSms(fragment.mainActivity, phoneList);
                }
                fragment.changeTopBarState(false, false);
                fragment.onBackPressed();
                BackgroundUploader.logEvent("long_send");
            } else if (v.equals(fragment.missedCallsLayout)) {
                // Only the first selected number is used, even when more are selected.
                ContactDataItem ci = ContactCacheManager.getInstance().getContactsCache()
                        .getItemByNumber((String) fragment.getSelectedNumbers().get(0));
                // A number with no cached contact, or a contact with an empty name, is offered for
                // adding as a contact. A named contact's number is copied as text instead.
                if (ci == null || TextUtils.isEmpty(ci.getName())) {
                    ContactUtil.addContact(fragment.mainActivity, (String) fragment.getSelectedNumbers().get(0));
                    BackgroundUploader.logEvent("long_add");
                } else {
                    ActionUtils.copyText(fragment.mainActivity, (CharSequence) fragment.getSelectedNumbers().get(0));
                    BackgroundUploader.logEvent("long_copy");
                }
                fragment.changeTopBarState(false, false);
                fragment.onBackPressed();
            } else if (v.equals(fragment.receivedCallsLayout)) {
                int size = fragment.getSelectedNumbers().size();
                // The size and the single number are captured before the bar is closed below, and
                // the marking step at the end checks these captured values.
                String markerString = null;
                if (size == 1) {
                    markerString = (String) fragment.getSelectedNumbers().get(0);
                }
                InterceptDBOpenHelper ids = InterceptDBOpenHelper.getInstance(fragment.context);
                // All selected numbers are added with arguments 2 and true. A null or empty result
                // counts as failure and shows the failure toast.
                List<PhoneNumEntry> phoneNumEntries = ids.addEntitiesToPhoneNumTable(
                        fragment.getSelectedNumbers(), 2, true,null);

                if (phoneNumEntries != null && phoneNumEntries.size() > 0) {
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.add_success),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.add_faild),
                            Toast.LENGTH_LONG).show();
                }

                fragment.changeTopBarState(false, false);
                fragment.onBackPressed();

                BackgroundUploader.logEvent("long_blacklist");

                // Each selected number is logged only when debug logging is on.
                for (String phone : (ArrayList<String>) fragment.getSelectedNumbers()) {
                    if (Loger.isD()) {
                        Loger.e("RecentCallsFragment=>", "phones=>" + phone);
                    }
                }

                // Offer marking a single unknown, unmarked number
                if (size == 1 && !TextUtils.isEmpty(markerString)) {
                    PhoneNumEntry entry = ContactsInterceptCache.instance().getPhoneNumEntry(markerString);
                    // The contact lookup strips separators first, while the intercept cache is
                    // queried with the number as selected.
                    if (ContactCacheManager.getInstance().getContactsCache()
                            .getItemByNumber(PhoneNumberUtils.stripSeparators(markerString)) == null) {
                        // The dialog needs both conditions: no matching contact, and either no
                        // entry or a mark type of zero or less.
                        if (entry == null || entry.get_markType() <= 0) {
                            PhoneManager.showMarkDialog(fragment.getActivity(), markerString, 1);
                        }
                    }
                }
            } else if (v.equals(fragment.dialedCallsLayout)) {
                // Only a confirmation is shown here, and edit mode stays open, unlike the other
                // actions.
                if (fragment.getSelectedNumbers().size() > 0) {
                    fragment.showClearLogConfirm();
                }
                BackgroundUploader.logEvent("long_del");
            }
        }
    }
}
