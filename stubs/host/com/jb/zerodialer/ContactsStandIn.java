package com.jb.zerodialer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;

import java.util.List;

/**
 * Stands in for the platform contacts provider (authority com.android.contacts): contacts,
 * raw_contacts, data, groups, contacts/#/photo and phone_lookup/NUMBER, plus applyBatch through
 * ContentProvider's own. Like the real one, inserting a raw contact makes its contact (one per
 * raw contact); the contact's name, photo and has_phone_number come from the data rows; deleting
 * raw contacts drops their data and their emptied contacts. A raw contact's starred is kept on its
 * contact. Other URIs (the profile) answer null.
 */
public class ContactsStandIn extends SqliteStandIn {

    @Override
    protected String[] schema() {
        // display_name comes only from a name data row, so a contact without one has null here.
        // The platform provider falls back to other data, such as a nickname, email or phone
        // number.
        return new String[] {
            "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, starred INTEGER DEFAULT 0,"
                    + " times_contacted INTEGER DEFAULT 0)",
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT,"
                    + " account_type TEXT, deleted INTEGER DEFAULT 0, version INTEGER DEFAULT 1, aggregation_mode,"
                    + " custom_ringtone)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype,"
                    + " is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0, data1 TEXT, data2 TEXT,"
                    + " data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT,"
                    + " data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB)",
            "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, deleted INTEGER DEFAULT 0,"
                    + " account_name TEXT, account_type TEXT)",
            "CREATE VIEW v_raw AS SELECT r.*, c.starred, c.times_contacted, (SELECT data1 FROM data"
                    + " WHERE raw_contact_id = r._id AND mimetype = 'vnd.android.cursor.item/name') AS display_name"
                    + " FROM raw_contacts r JOIN contacts c ON c._id = r.contact_id",
            "CREATE VIEW v_contacts AS SELECT *, CASE WHEN photo_id IS NULL THEN NULL ELSE"
                    + " 'content://com.android.contacts/contacts/' || _id || '/photo' END AS photo_uri FROM"
                    + " (SELECT c.*, (SELECT display_name FROM v_raw WHERE contact_id = c._id ORDER BY _id LIMIT 1)"
                    + " AS display_name, (SELECT d._id FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                    + " WHERE r.contact_id = c._id AND d.mimetype = 'vnd.android.cursor.item/photo' LIMIT 1)"
                    + " AS photo_id, EXISTS (SELECT 1 FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                    + " WHERE r.contact_id = c._id AND d.mimetype = 'vnd.android.cursor.item/phone_v2')"
                    + " AS has_phone_number FROM contacts c)",
            "CREATE VIEW v_data AS SELECT d.*, r.contact_id, r.account_name, r.account_type, r.custom_ringtone,"
                    + " c.starred, c.times_contacted, c.display_name, c.photo_id, c.photo_uri FROM data d"
                    + " JOIN raw_contacts r ON r._id = d.raw_contact_id JOIN v_contacts c ON c._id = r.contact_id"
        };
    }

    @Override
    protected String source(Uri uri) {
        String table = table(uri);
        if (table.equals("contacts")) {
            return "v_contacts";
        } else if (table.equals("raw_contacts")) {
            return "v_raw";
        } else if (table.equals("data")) {
            return "v_data";
        }
        return table.equals("groups") ? table : null;
    }

    @Override
    protected void notifyChange(Uri uri) {
        super.notifyChange(uri);
        super.notifyChange(Contacts.CONTENT_URI);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 3 && path.get(0).equals("contacts") && path.get(2).equals(Contacts.Photo.CONTENT_DIRECTORY)) {
            return db.query("v_data", projection, "contact_id = ? AND mimetype = ?",
                    new String[] { path.get(1), Photo.CONTENT_ITEM_TYPE }, null, null, null);
        }
        if (path.size() == 2 && path.get(0).equals("phone_lookup")) {
            return phoneLookup(path.get(1), projection);
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /** One row per phone data row whose number matches, as PhoneNumberUtils.compare has it. */
    private Cursor phoneLookup(String number, String[] projection) {
        Cursor c = db.rawQuery("SELECT contact_id AS _id, display_name, data1 AS number, data2 AS type, data3 AS label,"
                + " photo_id, photo_uri FROM v_data WHERE mimetype = ?", new String[] { Phone.CONTENT_ITEM_TYPE });
        // A null projection throws here, while the platform lookup then returns all its columns.
        // Every value also comes back as a string.
        MatrixCursor found = new MatrixCursor(projection);
        while (c.moveToNext()) {
            if (PhoneNumberUtils.compare(number, c.getString(2))) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = c.getString(c.getColumnIndexOrThrow(projection[i]));
                }
                found.addRow(row);
            }
        }
        c.close();
        return found;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (table(uri).equals("raw_contacts")) {
            ContentValues contact = new ContentValues();
            contact.put("starred", values.containsKey("starred") ? values.getAsInteger("starred") : 0);
            values = new ContentValues(values);
            values.remove("starred");
            values.put("contact_id", db.insert("contacts", null, contact));
        }
        return super.insert(uri, values);
    }

    /** The selection may name the view's columns (a data row's contact_id, say). */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String rows = "_id IN (SELECT _id FROM " + source(uri) + " WHERE " + (selection == null ? "1" : selection) + ")";
        if (table(uri).equals("raw_contacts") && values.containsKey("starred")) {
            // A raw contact's starred is its contact's, as in the platform provider.
            ContentValues contact = new ContentValues();
            contact.put("starred", values.getAsInteger("starred"));
            db.update("contacts", contact, "_id IN (SELECT contact_id FROM raw_contacts WHERE " + where(uri, rows) + ")",
                    args(uri, selectionArgs));
            values = new ContentValues(values);
            values.remove("starred");
        }
        return super.update(uri, values, rows, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Matching rows are always removed at once. The platform provider instead flags a raw
        // contact that has an account as deleted until its sync adapter removes it.
        int n = super.delete(uri, "_id IN (SELECT _id FROM " + source(uri) + " WHERE "
                + (selection == null ? "1" : selection) + ")", selectionArgs);
        db.execSQL("DELETE FROM data WHERE raw_contact_id NOT IN (SELECT _id FROM raw_contacts)");
        db.execSQL("DELETE FROM contacts WHERE _id NOT IN (SELECT contact_id FROM raw_contacts)");
        return n;
    }
}
