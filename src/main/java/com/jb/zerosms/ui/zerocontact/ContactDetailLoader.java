/*
 * Loads one contact's details from the ContactsContract data table on a background thread and
 * folds its rows into a RawContact. loadContact queries every data row for the contact id and
 * passes the cursor to parseContact, which reads each row by column index in ContactDataProjection
 * order. parseContact takes contact-level fields from the first row, then adds phones, other info
 * items and group ids according to each row's MIME type. The result is cached in the contact
 * field. onStartLoading delivers that cached result at once and queries again only when content
 * has changed or nothing is cached yet.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.jb.zerocontacts.contact.DataItem;
import com.jb.zerocontacts.contact.RawContact;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactsDataCache;

public class ContactDetailLoader extends AsyncTaskLoader {
    /**
     * Last loaded result; loadContact writes it on the loader's background thread and
     * onStartLoading reads it.
     */
    private RawContact contact;
    private int contactId;

    @Override
    public Object loadInBackground() {
        return loadContact();
    }

    public ContactDetailLoader(Context context, int contactId) {
        super(context);
        this.contactId = contactId;
    }

    public RawContact loadContact() {
        ContentResolver contentResolver = getContext().getContentResolver();
        // The selection binds the id as a string argument, rows come back ordered by contact_id,
        // and parseContact closes the cursor.
        this.contact = parseContact(contentResolver.query(ContactsContract.Data.CONTENT_URI, ContactDataProjection.PROJECTION, "contact_id=?", toSelectionArgs(String.valueOf(this.contactId)), "contact_id"));
        return this.contact;
    }

    @Override
    protected void onStartLoading() {
        // A cached contact is handed over at once, so a restarted screen shows it without waiting
        // for a new query.
        if (this.contact != null) {
            deliverResult(this.contact);
        }
        // forceLoad runs only when content changed since the last load or nothing is cached, so a
        // plain restart costs no query.
        if (takeContentChanged() || this.contact == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Cancels any query in flight when loading stops; the cached contact is kept.
        cancelLoad();
    }

    /**
     * Returns null when the cursor is null or has no rows, and ContactLoaderCallbacks then
     * finishes the activity.
     */
    private RawContact parseContact(Cursor cursor) {
        RawContact rawContact = null;
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Column 1 is contact_id, following ContactDataProjection's order.
                int id = cursor.getInt(1);
                // Contact-level fields are taken from the first row
                if (rawContact == null) {
                    rawContact = new RawContact();
                    rawContact.id = id;
                    // Columns read here by position: 7 is starred, 10 is account_name and 11 is
                    // account_type.
                    rawContact.starred = cursor.getInt(7);
                    rawContact.accountName = cursor.getString(10);
                    rawContact.accountType = cursor.getString(11);
                    // The account name becomes "Phone" when it is null, contains "phone" in any
                    // letter case, or is not among the cache's known accounts; for example,
                    // "MyPhone" becomes "Phone".
                    if (rawContact.accountName == null || rawContact.accountName.toLowerCase().contains("phone") || !ContactsDataCache.containsAccount(ContactCacheManager.getInstance().getContactsCache().getAccountInfos(), rawContact.accountName)) {
                        rawContact.accountName = "Phone";
                    }
                    // An account type containing "sim" overrides the name with "SIM" and marks the
                    // contact dirty; because this check runs second, it wins over the "Phone"
                    // fallback.
                    if (rawContact.accountType != null && rawContact.accountType.contains("sim")) {
                        rawContact.accountName = "SIM";
                        rawContact.dirty = true;
                    }
                    if (rawContact.name == null) {
                        rawContact.name = new DataItem();
                        rawContact.name.kind = 1;
                    }
                    // Column 9 is display_name, trimmed when present.
                    rawContact.name.value = cursor.getString(9);
                    if (rawContact.name.value != null) {
                        rawContact.name.value = rawContact.name.value.trim();
                    }
                    // Column 12 is custom_ringtone; accountIndex takes column 13 (times_contacted)
                    // and slot takes column 8 (raw_contact_id).
                    rawContact.ringtone = cursor.getString(12);
                    rawContact.accountIndex = cursor.getInt(13);
                    rawContact.slot = cursor.getInt(8);
                }
                // Per-row fields: mimetype, is_primary, data1 as the value, data2 as the subtype,
                // data3 as the label, and _id as the row id.
                String mimeType = cursor.getString(2);
                int isPrimary = cursor.getInt(3);
                String data = cursor.getString(4);
                int dataType = cursor.getInt(5);
                String label = cursor.getString(6);
                long rowId = cursor.getLong(0);
                if (mimeType != null) {
                    if (mimeType.equals("vnd.android.cursor.item/photo")) {
                        // A photo row only records its row id in timestamp, and only while
                        // timestamp is still -1 or no photo is set; no image data is read here.
                        if (rawContact.timestamp == -1 || rawContact.photo == null) {
                            rawContact.timestamp = rowId;
                        }
                    } else if (data != null && data.trim().length() != 0) {
                        if (mimeType.equals("vnd.android.cursor.item/phone_v2")) {
                            // Spaces and hyphens are stripped before the duplicate check, so
                            // "555-123 4567" and "5551234567" count as one number and only the
                            // first row is kept.
                            String normalizedNumber = data.trim().replaceAll(" ", "").replaceAll("-", "");
                            if (!rawContact.containsNumber(normalizedNumber)) {
                                DataItem dataItem = new DataItem();
                                // Kinds set in this method: 1 for the name, then 2 phone, 3 email,
                                // 4 postal address, 5 event, 6 IM, 7 nickname, 8 note, 9
                                // organization, 10 relation and 11 website.
                                dataItem.kind = 2;
                                dataItem.subtype = dataType;
                                dataItem.label = label;
                                dataItem.primary = isPrimary;
                                dataItem.value = normalizedNumber;
                                rawContact.addPhone(dataItem);
                            }
                        } else if (mimeType.equals("vnd.android.cursor.item/email_v2")) {
                            // For email and every later kind, this method does no duplicate check
                            // and adds the trimmed value as it is.
                            DataItem dataItem = new DataItem();
                            dataItem.kind = 3;
                            dataItem.subtype = dataType;
                            dataItem.label = label;
                            dataItem.primary = isPrimary;
                            dataItem.value = data.trim();
                            rawContact.addContactInfo(dataItem);
                        } else if (mimeType.equals("vnd.android.cursor.item/postal-address_v2")) {
                            DataItem dataItem = new DataItem();
                            dataItem.kind = 4;
                            dataItem.subtype = dataType;
                            dataItem.label = label;
                            dataItem.primary = isPrimary;
                            dataItem.value = data.trim();
                            rawContact.addContactInfo(dataItem);
                        } else if (mimeType.equals("vnd.android.cursor.item/contact_event")) {
                            DataItem dataItem = new DataItem();
                            dataItem.kind = 5;
                            dataItem.subtype = dataType;
                            dataItem.label = label;
                            dataItem.primary = isPrimary;
                            dataItem.value = data.trim();
                            rawContact.addContactInfo(dataItem);
                        } else if (mimeType.equals("vnd.android.cursor.item/im")) {
                            DataItem dataItem = new DataItem();
                            dataItem.kind = 6;
                            dataItem.subtype = dataType;
                            dataItem.label = label;
                            dataItem.primary = isPrimary;
                            dataItem.value = data.trim();
                            rawContact.addContactInfo(dataItem);
                        } else if (mimeType.equals("vnd.android.cursor.item/nickname")) {
                            DataItem dataItem = new DataItem();
                            dataItem.kind = 7;
                            dataItem.subtype = dataType;
                            dataItem.label = label;
                            dataItem.primary = isPrimary;
                            dataItem.value = data.trim();
                            rawContact.addContactInfo(dataItem);
                        } else if (mimeType.equals("vnd.android.cursor.item/note")) {
                            DataItem dataItem = new DataItem();
                            dataItem.kind = 8;
                            dataItem.subtype = dataType;
                            dataItem.label = label;
                            dataItem.primary = isPrimary;
                            dataItem.value = data.trim();
                            rawContact.addContactInfo(dataItem);
                        } else if (mimeType.equals("vnd.android.cursor.item/organization")) {
                            DataItem dataItem = new DataItem();
                            dataItem.kind = 9;
                            dataItem.subtype = dataType;
                            dataItem.label = label;
                            dataItem.primary = isPrimary;
                            dataItem.value = data.trim();
                            rawContact.addContactInfo(dataItem);
                        } else if (mimeType.equals("vnd.android.cursor.item/relation")) {
                            DataItem dataItem = new DataItem();
                            dataItem.kind = 10;
                            dataItem.subtype = dataType;
                            dataItem.label = label;
                            dataItem.primary = isPrimary;
                            dataItem.value = data.trim();
                            rawContact.addContactInfo(dataItem);
                        } else if (mimeType.equals("vnd.android.cursor.item/website")) {
                            DataItem dataItem = new DataItem();
                            dataItem.kind = 11;
                            dataItem.subtype = dataType;
                            dataItem.label = label;
                            dataItem.primary = isPrimary;
                            dataItem.value = data.trim();
                            rawContact.addContactInfo(dataItem);
                        } else if (mimeType.equals("vnd.android.cursor.item/group_membership")) {
                            // Group membership rows keep the group row id in data1, which is read
                            // here as an int.
                            rawContact.addGroupId(cursor.getInt(4));
                        }
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return rawContact;
    }

    /**
     * One-element argument array for the contact_id=? placeholder.
     */
    private String[] toSelectionArgs(String contactId) {
        return new String[]{contactId};
    }
}
