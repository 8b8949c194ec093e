/*
 * Loads contact-like records for dialer search and writes new contacts to the contacts provider.
 * Name, number and stranger searches go straight to the suffix trees held by the SearchTreeManager
 * singleton, and return null while a tree is missing. loadCallLogContacts turns call-log numbers
 * that have no cached name and no match in the shared ContactsDataCache into RawContact objects,
 * stores them in a field read by getCallLogContacts, then broadcasts that reading finished.
 * loadSimContacts builds RawContact objects from the SIM's adn provider. insertRawContact writes
 * one RawContact with its DataItem rows in a single provider batch. The loading and inserting
 * methods are synchronized on the repository.
 */
package com.jb.zerocontacts.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.search.tree.SuffixTree;
import com.jb.zerocontacts.t9.search.SearchTreeManager;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactsDataCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * ContactsRepository
 *
 */
public class ContactRepository {

    /**
     * Column order matters: the call-log loop reads the number by index 0, while CACHED_NAME is
     * also the column tested in the selection.
     */
    private static final String[] PROJECTION = new String[] {
            Calls.NUMBER, Calls.CACHED_NAME
    };

    private Map primaryCache = null;
    private Map nameCache = null;

    /**
     * Obtained once from the application context in the constructor and reused by every query,
     * batch and update below.
     */
    private ContentResolver resolver = null;
    /**
     * Replaced, never appended to, by loadCallLogContacts. It stays null until a load finds at
     * least one unknown number, and it keeps its old list when a later load finds none.
     */
    private ArrayList callLogContacts = null;

    public ContactRepository() {
        resolver = MmsApp.getApplication().getContentResolver();
    }

    /**
     * Holds nothing itself: each call asks SearchTreeManager for its current name tree, and the
     * query methods allow for that tree being null.
     */
    public SuffixTree getPrimaryCache() {
        return SearchTreeManager.getInstance().getNameTree();
    }

    public SuffixTree getSecondaryCache() {
        return SearchTreeManager.getInstance().getNumberTree();
    }

    public SuffixTree getTertiaryCache() {
        return SearchTreeManager.getInstance().getStrangerTree();
    }

    /**
     * Returns null rather than an empty collection when the tree is missing, so callers must
     * check; maxCount is passed to SuffixTree.search unchanged.
     */
    public Collection queryPrimary(String queryText, int maxCount) {
        SuffixTree suffixTree = getPrimaryCache();
        return suffixTree == null ? null : suffixTree.search(queryText, maxCount);
    }

    /**
     * Same as queryPrimary, but searches the number tree.
     */
    public Collection querySecondary(String queryText, int maxCount) {
        SuffixTree suffixTree = getSecondaryCache();
        return suffixTree == null ? null : suffixTree.search(queryText, maxCount);
    }

    /**
     * Same as queryPrimary, but searches the stranger tree.
     */
    public Collection queryTertiary(String queryText, int maxCount) {
        SuffixTree suffixTree = getTertiaryCache();
        return suffixTree == null ? null : suffixTree.search(queryText, maxCount);
    }

    /**
     * Not synchronized, so it can return the list from the previous load while a new load runs. A
     * list returned here is emptied in place when a later load replaces it.
     */
    public ArrayList getCallLogContacts() {
        return callLogContacts;
    }

    /**
     * Reads only call-log rows whose cached name is null, in Calls.DEFAULT_SORT_ORDER, which is
     * newest first.
     */
    public synchronized void loadCallLogContacts() {
        Cursor c = null;
        try {
            // Any Throwable from the query is only printed. c then stays null, and the method
            // returns without building a list or broadcasting.
            c = resolver.query(Calls.CONTENT_URI, PROJECTION, Calls.CACHED_NAME + " IS NULL",
                    null, Calls.DEFAULT_SORT_ORDER);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (c != null) {
            ArrayList origin = new ArrayList();
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String number = c.getString(0);
                if (number != null) {
                    ContactsDataCache cache = ContactCacheManager.getInstance().getContactsCache();
                    // The pattern removes every character except digits, '+' and '^'. The cleaned
                    // string is used only for the cache lookup; the list below stores the raw
                    // number as the call log gave it.
                    String digits = number.replaceAll("[^0-9^\\+]", "");
                    Integer contactId;
                    // numbers that already belong to a cached contact are skipped
                    boolean isKnown = cache != null && (contactId = cache.lookupId(digits)) != null
                            && contactId.intValue() != -1;
                    int length = number.length();
                    if (length > 6) {
                        length -= 7;
                        // result is discarded
                        number.substring(length);
                    }
                    // Duplicates are filtered by exact string with List.contains, a linear scan
                    // per row. The first occurrence in sort order is kept.
                    if (!isKnown && !origin.contains(number)) {
                        origin.add(number);
                    }
                }
                c.moveToNext();
            }

            c.close();
            // With no unknown numbers the previous list is left in place rather than emptied.
            if (origin.size() > 0) {
                ArrayList calllog = new ArrayList();
                Iterator iterator = origin.iterator();
                while (iterator.hasNext()) {
                    String str = (String) iterator.next();
                    RawContact contact = new RawContact();
                    // An id of -1 is the value the lookup above treats as no contact. The name
                    // value "_" is the same for every call-log entry.
                    contact.id = -1;
                    contact.name = new DataItem();
                    contact.name.value = "_";
                    DataItem phone = new DataItem();
                    // Kind 2 is the value loadSimContacts also sets on phone items. The subtype
                    // keeps the DataItem default of -1.
                    phone.kind = 2;
                    phone.value = str;
                    contact.phones = new ArrayList();
                    contact.phones.add(phone);
                    calllog.add(contact);
                }
                if (callLogContacts != null) {
                    // Clearing the old list empties it for any caller that still holds it from
                    // getCallLogContacts.
                    callLogContacts.clear();
                }
                callLogContacts = calllog;
            }
            Context context = MmsApp.getApplication();
            // Sent whenever the query returned a cursor, even when no unknown number was found.
            Intent intent = new Intent("com.jb.zerodialer.ACTION_CALLLOG_READ_FINISHED");
            context.sendBroadcast(intent);

        }
    }

    /**
     * Reads the SIM's abbreviated dialing numbers through the icc provider. Returns null if the
     * query throws or yields no cursor. Otherwise it returns a list, possibly empty, of contacts
     * that each have one phone, with the SIM row id as their id.
     */
    public synchronized ArrayList loadSimContacts() {
        Uri simUri = Uri.parse("content://icc/adn");
        Cursor c = null;
        try {
            c = resolver.query(simUri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (c == null)
            return null;
        ArrayList contacts = new ArrayList();
        // Indexes are looked up once. The order _id, name, number is fixed by the reads in the
        // loop below.
        int[] columns = new int[] {
                c.getColumnIndex(BaseColumns._ID), c.getColumnIndex("name"),
                c.getColumnIndex("number")
        };

        // getColumnIndex returns -1 for an absent column. Mapping it to 0 makes the read use the
        // first column instead of passing -1 to the cursor.
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] < 0) {
                columns[i] = 0;
            }
        }

        // moveToNext from the cursor's start position before the first row visits every row,
        // including the first.
        while (c.moveToNext()) {
            RawContact contact = new RawContact();
            contact.id = c.getInt(columns[0]);

            String name = c.getString(columns[1]);
            contact.name = new DataItem();
            contact.name.value = name;

            String number = c.getString(columns[2]);
            DataItem phone = new DataItem();
            phone.kind = 2;
            phone.subtype = Phone.TYPE_OTHER;
            phone.value = number;

            // addPhone creates the phones list on first use.
            contact.addPhone(phone);
            contacts.add(contact);
        }
        c.close();

        return contacts;
    }

    /**
     * contact.name must be non-null, since it is read without a check. Returns false for a null
     * contact, or when the batch or the follow-up update throws.
     */
    public synchronized boolean insertRawContact(RawContact contact) {
        if (contact == null) {
            return false;
        }
        String accountName = contact.accountName;
        String accountType = contact.accountType;

        // Example: a contact with one group id, two phones and one email gives six operations.
        // These are the raw contact (0), the group membership (1), the name (2), two phones (3, 4)
        // and the email (5).
        ArrayList operations = new ArrayList();
        // Operation 0 must stay first. Every data insert below gets its RAW_CONTACT_ID by back
        // reference to index 0, and the update after applyBatch reads providers[0]. Disabling
        // aggregation keeps the provider from joining this raw contact with others.
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED)
                .withValue(
                        RawContacts.CUSTOM_RINGTONE, contact.ringtone).withValue(
                        RawContacts.STARRED, contact.starred)
                .withValue(RawContacts.ACCOUNT_TYPE, accountType)
                .withValue(RawContacts.ACCOUNT_NAME, accountName).build());
        if (contact.groupIds != null && contact.groupIds.size() > 0) {
            Iterator iterIds = contact.groupIds.iterator();
            while (iterIds.hasNext()) {
                // Each group id becomes its own membership row, in list order.
                int id = (Integer) iterIds.next();
                operations
                        .add(ContentProviderOperation
                                .newInsert(Data.CONTENT_URI)
                                .withValueBackReference(CommonDataKinds.GroupMembership.RAW_CONTACT_ID, 0)
                                .withValue(Data.MIMETYPE, CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                                .withValue(CommonDataKinds.GroupMembership.GROUP_ROW_ID, id).build());
            }
        }

        // A prepared ContentValues set of name parts is used when present; otherwise only the
        // display name from name.value is written.
        if (contact.name.values != null) {
            operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValues(contact.name.values).build());
        } else {
            operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, contact.name.value).build());
        }

        if (contact.photo != null) {
            operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Photo.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
                    .withValue(Photo.PHOTO, contact.photo).build());
        }
        // Every item in phones is written whatever its kind. subtype goes to TYPE and primary goes
        // to IS_PRIMARY.
        if (contact.phones != null) {
            Iterator iter = contact.phones.iterator();
            while (iter.hasNext()) {
                DataItem phone = (DataItem) iter.next();
                operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Phone.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, phone.value)
                        .withValue(Phone.TYPE, phone.subtype)
                        .withValue(Phone.LABEL, phone.label)
                        .withValue(Phone.IS_PRIMARY, phone.primary)
                        .build());
            }
        }

        // Only items of kind 3, 4, 5, 6, 7, 8, 9 and 11 become rows, each mapped to the mime type
        // shown in its branch. Items of any other kind are skipped without notice.
        if (contact.contactInfos != null && contact.contactInfos.size() > 0) {
            Iterator iter = contact.contactInfos.iterator();
            while (iter.hasNext()) {
                DataItem item = (DataItem) iter.next();

                if (item.kind == 3) {
                    operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                            .withValueBackReference(Email.RAW_CONTACT_ID, 0)
                            .withValue(Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                            .withValue(Email.ADDRESS, item.value)
                            .withValue(Email.TYPE, item.subtype)
                            .withValue(Email.LABEL, item.label)
                            .withValue(Email.IS_PRIMARY, item.primary)
                            .build());
                } else if (item.kind == 4) {
                    operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                            .withValueBackReference(StructuredPostal.RAW_CONTACT_ID, 0)
                            .withValue(Data.MIMETYPE,
                                    CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                            .withValue(StructuredPostal.FORMATTED_ADDRESS, item.value)
                            .withValue(StructuredPostal.TYPE, item.subtype)
                            .withValue(StructuredPostal.LABEL, item.label)
                            .withValue(StructuredPostal.IS_PRIMARY, item.primary)
                            .build());
                } else if (item.kind == 6) {
                    // For IM the subtype is stored as the protocol, not as a type, and no label is
                    // written.
                    operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                            .withValueBackReference(CommonDataKinds.Im.RAW_CONTACT_ID, 0)
                            .withValue(Data.MIMETYPE, CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                            .withValue(CommonDataKinds.Im.DATA, item.value)
                            .withValue(CommonDataKinds.Im.PROTOCOL, item.subtype)
                            .withValue(CommonDataKinds.Im.IS_PRIMARY, item.primary)
                            .build());
                } else if (item.kind == 9) {
                    operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                            .withValueBackReference(CommonDataKinds.Organization.RAW_CONTACT_ID, 0)
                            .withValue(Data.MIMETYPE,
                                    CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                            .withValue(CommonDataKinds.Organization.COMPANY, item.value)
                            .withValue(CommonDataKinds.Organization.IS_PRIMARY, item.primary)
                            .withValue(CommonDataKinds.Organization.LABEL, item.label)
                            .withValue(CommonDataKinds.Organization.TYPE, item.subtype)
                            .build());
                } else if (item.kind == 8) {
                    // A note stores only the value; its subtype, label and primary flag are not
                    // written.
                    operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                            .withValueBackReference(CommonDataKinds.Note.RAW_CONTACT_ID, 0)
                            .withValue(Data.MIMETYPE, CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                            .withValue(CommonDataKinds.Note.NOTE, item.value)
                            .build());
                } else if (item.kind == 5) {
                    // The value string is stored as the start date exactly as given.
                    operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                            .withValueBackReference(CommonDataKinds.Event.RAW_CONTACT_ID, 0)
                            .withValue(Data.MIMETYPE, CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                            .withValue(CommonDataKinds.Event.START_DATE, item.value)
                            .withValue(CommonDataKinds.Event.IS_PRIMARY, item.primary)
                            .withValue(CommonDataKinds.Event.TYPE, item.subtype)
                            .withValue(CommonDataKinds.Event.LABEL, item.label)
                            .build());
                } else if (item.kind == 7) {
                    operations
                            .add(ContentProviderOperation
                                    .newInsert(Data.CONTENT_URI)
                                    .withValueBackReference(CommonDataKinds.Nickname.RAW_CONTACT_ID, 0)
                                    .withValue(Data.MIMETYPE, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                                    .withValue(CommonDataKinds.Nickname.NAME, item.value)
                                    .withValue(CommonDataKinds.Nickname.TYPE, item.subtype)
                                    .withValue(CommonDataKinds.Nickname.LABEL, item.label)
                                    .withValue(CommonDataKinds.Nickname.IS_PRIMARY, item.primary)
                                    .build());
                } else if (item.kind == 11) {
                    operations
                            .add(ContentProviderOperation
                                    .newInsert(Data.CONTENT_URI)
                                    .withValueBackReference(CommonDataKinds.Website.RAW_CONTACT_ID, 0)
                                    .withValue(Data.MIMETYPE, CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                                    .withValue(CommonDataKinds.Website.URL, item.value)
                                    .withValue(CommonDataKinds.Website.TYPE, item.subtype)
                                    .withValue(CommonDataKinds.Website.LABEL, item.label)
                                    .withValue(CommonDataKinds.Website.IS_PRIMARY, item.primary)
                                    .build());
                }
            }
        }

        // Stays true only if both applyBatch and the update finish without an exception.
        boolean result = true;
        try {
            // The whole list is sent in one applyBatch call. If it throws, the update below is
            // skipped and the method reports false.
            ContentProviderResult[] providers = resolver.applyBatch(ContactsContract.AUTHORITY,
                    operations);
            ContentValues values = new ContentValues(2);
            values.put(RawContacts.CUSTOM_RINGTONE, contact.ringtone);
            values.put(RawContacts.STARRED, contact.starred);

            // providers[0].uri is the new raw contact's row, the result of operation 0. Ringtone
            // and starred are written to it a second time, after the data rows exist.
            resolver.update(providers[0].uri, values, null, null);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }
}
