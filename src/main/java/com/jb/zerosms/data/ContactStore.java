/*
 * Keeps one Contact per address. Each is created empty on the first get and filled by load from
 * the contacts provider. A single-thread executor runs the background loads one at a time, and
 * invalidate drops the map so later gets make and load new Contacts.
 */
package com.jb.zerosms.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Telephony.Mms;

import com.jb.zerosms.MmsApp;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One Contact per number or email address, filled from the contacts provider (PhoneLookup, or
 * the email data rows). A blocking get loads at once; otherwise the Contact comes back empty,
 * loads on the store's thread and its listeners are told when it has loaded.
 */
class ContactStore {
	/**
	 * Both projections keep the same column order (id, name, type, label, photo URI), because load
	 * reads them by index 0 to 4.
	 */
	private static final String[] PHONE_PROJECTION = { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME,
			PhoneLookup.TYPE, PhoneLookup.LABEL, PhoneLookup.PHOTO_URI };
	private static final String[] EMAIL_PROJECTION = { Email.CONTACT_ID, Email.DISPLAY_NAME, Email.TYPE,
			Email.LABEL, Email.PHOTO_URI };

	private final Context context;
	private final HashMap contacts = new HashMap();
	private final ExecutorService loader = Executors.newSingleThreadExecutor();

	ContactStore(Context context) {
		this.context = context.getApplicationContext();
	}

	Contact get(String number, boolean canBlock) {
		final Contact contact;
		boolean created = false;
		// The lookup and insert share one lock, so two threads asking for a new number get the
		// same Contact and only one of them queues a load.
		synchronized (contacts) {
			Contact cached = (Contact) contacts.get(number);
			if (cached == null) {
				cached = new Contact(number);
				contacts.put(number, cached);
				created = true;
			}
			contact = cached;
		}
		// A blocking caller loads on its own thread whenever the Contact is not loaded yet. A
		// non-blocking caller queues a load only for a Contact it just made, so a second
		// non-blocking get of a pending number queues nothing.
		if (canBlock && !contact.isLoaded) {
			load(contact);
		} else if (created) {
			loader.execute(new Runnable() {
				@Override
				public void run() {
					load(contact);
					// tells the ContactListeners
					contact.loadAvatarFinish();
				}
			});
		}
		return contact;
	}

	void invalidate() {
		synchronized (contacts) {
			// Contacts already handed out keep their data; only later gets miss and load again.
			contacts.clear();
		}
	}

	private void load(Contact contact) {
		// An email address is looked up among the email data rows and anything else through
		// PhoneLookup; only the first matching row is used.
		boolean email = Mms.isEmailAddress(contact.number);
		ContentResolver resolver = context.getContentResolver();
		Cursor c = email
				? resolver.query(Data.CONTENT_URI, EMAIL_PROJECTION, Data.MIMETYPE + "=? AND " + Email.ADDRESS + "=?",
						new String[] { Email.CONTENT_ITEM_TYPE, contact.number }, null)
				: resolver.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contact.number)),
						PHONE_PROJECTION, null, null, null);
		try {
			if (c != null && c.moveToFirst()) {
				// The fields are set together under the contact's lock, so a reader holding that
				// lock sees them all from one row.
				synchronized (contact) {
					contact.personId = c.getLong(0);
					contact.name = c.getString(1);
					contact.label = (email ? Email.getTypeLabel(context.getResources(), c.getInt(2), c.getString(3))
							: Phone.getTypeLabel(context.getResources(), c.getInt(2), c.getString(3))).toString();
					contact.photoUri = c.getString(4);
					contact.useAvatarCache = contact.personId > 0;
					contact.formatNames();
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Set even when nothing matched, so an unknown address is not looked up again until
		// invalidate.
		contact.isLoaded = true;
	}

	/** The photo of the contact, or null. */
	static byte[] loadAvatarData(long personId) {
		// Static, and uses the application's resolver, so it needs no ContactStore.
		Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(Contacts.CONTENT_URI, personId),
				Contacts.Photo.CONTENT_DIRECTORY);
		Cursor c = MmsApp.getApplication().getContentResolver()
				.query(uri, new String[] { Contacts.Photo.PHOTO }, null, null, null);
		try {
			return c != null && c.moveToFirst() ? c.getBlob(0) : null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
