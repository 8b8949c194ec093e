/*
 * Keeps an in-memory copy of the device contacts: their phone numbers, photo ids, star flags and
 * account grouping. It loads them from the contacts provider on a worker thread, and screens read
 * them through copying getters. init builds the single instance, registers content observers and
 * queues a full load; doFullLoad then fills itemsById and idsByAccount from raw contacts, adds
 * photo and phone data, and derives the visible and starred lists from the enabled accounts.
 * Number lookups go through phoneToIds, indexed by up to five trailing digits. Star and delete
 * edits change the cache first, post refreshes to the main thread, and put items back when the
 * provider write changes no rows.
 */
package com.jb.zerosms.contact;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.jb.zerocontacts.t9.search.SearchTreeManager;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.MmsConfig;
import com.jb.zerosms.R;
import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.ui.contacts.ContactItem;
import com.jb.zerosms.util.ProcessManager;
import com.soltavan.contact.util.pinyinlib.PinyinTools;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactsDataCache {

	/**
	 * Single shared instance, set by init; getInstance throws until init has run.
	 */
	private static ContactsDataCache sInstance;
	private Context context;
	private ContentResolver resolver;
	private Handler mainHandler;
	/**
	 * Handler on the "contact" thread; jobs sent to it run one at a time in queue order.
	 */
	AsyncTaskHandler workHandler;
	/**
	 * Contact ids (as Long) from the latest raw-contact load, without repeats; phone entries are
	 * built from these.
	 */
	private CopyOnWriteArrayList contactIds = new CopyOnWriteArrayList();
	/**
	 * Ids (as Long) of starred contacts, replaced on each raw-contact load and edited in place by
	 * setStarred.
	 */
	private CopyOnWriteArrayList starredIds = new CopyOnWriteArrayList();
	private CopyOnWriteArrayList starredContacts;
	private CopyOnWriteArrayList starredEntries;
	/**
	 * Account name to list of contact ids; "Phone" and "SIM" are used as names for local and SIM
	 * contacts. It stays null until the first raw-contact load, and rebuildVisibleLists does
	 * nothing while it is null.
	 */
	private Map idsByAccount = null;
	/**
	 * Visible contacts waiting to be fed to the T9 search trees; filled by rebuildVisibleLists and
	 * emptied by notifyCallLog.
	 */
	private ArrayList pendingContacts = new ArrayList();
	boolean busy = false;
	private boolean ready = false;
	/**
	 * When true, rebuildVisibleLists keeps only contacts whose mHasPhone is non-zero; when false
	 * every contact is kept.
	 */
	private boolean showNoPhone = true;
	private final String[] photoProjection = new String[] { "_id", "data15" };
	private CopyOnWriteArrayList contacts = new CopyOnWriteArrayList();
	/**
	 * Contact id, narrowed to int, to its ContactDataItem.
	 */
	private SparseArray itemsById = new SparseArray();
	private CopyOnWriteArrayList phoneEntries;
	/**
	 * Raw contact id to its version string from the last refreshChanges pass, used to spot edited
	 * rows.
	 */
	private SparseArray versionsById = new SparseArray();
	/**
	 * Raw id to contact id from the last refreshChanges pass, so rows that vanish can still be
	 * mapped to their contact.
	 */
	private SparseIntArray lastContactIdsByRawId = new SparseIntArray();
	private List accountInfos;
	/**
	 * Enabled account names, stored as name to name; rebuilt by loadAccountList from boolean
	 * preferences.
	 */
	private Map enabledAccounts = new HashMap();
	private ContactsChangeObserver contactObserver;
	private ContactsDataObserver groupObserver;
	/**
	 * Between refreshChanges calls this holds every raw id seen in the last pass; inside a call it
	 * is cut down to the ids that have since disappeared.
	 */
	private CopyOnWriteArrayList deletedRawIds = new CopyOnWriteArrayList();
	/**
	 * Number with dashes and spaces removed, mapped to its contact id; replaced whole by
	 * loadPhoneNumbers.
	 */
	private Map phoneToIds = new HashMap();
	/**
	 * Numbers already found to match no contact, mapped to -1, so lookupId skips the search next
	 * time; cleared on each phone reload.
	 */
	private Map lookupCache = new HashMap();
	/**
	 * Static scratch space of five chars for lastDigits, shared by every caller, which is why
	 * lastDigits locks on it.
	 */
	static CharBuffer digitBuffer = CharBuffer.allocate(5);
	/**
	 * Trailing-digit key from lastDigits, mapped to the stored numbers that share it.
	 */
	private Map digitIndex = new HashMap();
	List listeners = new ArrayList();

	List pendingEntries;

	private ContactsDataCache(Context context) {
		// Keeping the application context stops the long-lived singleton from holding on to a
		// caller's activity.
		this.context = context.getApplicationContext();
		this.resolver = this.context.getContentResolver();
		this.mainHandler = new Handler(Looper.getMainLooper());
		registerObservers();
		// A dedicated thread gives the worker handler its own looper, so provider queries stay off
		// the main thread.
		HandlerThread thread = new HandlerThread("contact");
		thread.start();
		this.workHandler = new AsyncTaskHandler(this, thread.getLooper());
		this.showNoPhone = Prefs.getCommonPreferences(this.context).getBoolean("key_dial_show_no_phone", true);
		// The first full load is queued here and runs on the worker right after construction.
		requestFullReload();
	}

	protected synchronized static ContactsDataCache getInstance() {
		if (sInstance == null) {
			throw new RuntimeException("ContactsDataCache hasn't been initialized");
		}
		return sInstance;
	}

	public synchronized static void init(Context context) {
		sInstance = new ContactsDataCache(context);
	}

	/**
	 * Code 1 makes the worker run doFullLoad, then reload groups.
	 */
	public void requestFullReload() {
		Message msg = this.workHandler.obtainMessage();
		msg.what = 1;
		msg.sendToTarget();
	}

	public void addListener(FrequentDataListener listener) {
		synchronized (this.listeners) {
			// Removing first keeps a listener from being registered twice.
			this.listeners.remove(listener);
			this.listeners.add(listener);
		}
	}

	public void removeListener(FrequentDataListener listener) {
		synchronized (this.listeners) {
			this.listeners.remove(listener);
		}
	}

	public void postRefresh(boolean full, boolean forced) {
		this.mainHandler.post(new ContactsRefreshTask(this, full, forced));
	}

	/**
	 * Returns a copy the caller may change freely; if the list shrinks during the copy, the
	 * exception is printed and the partial copy is returned.
	 */
	public ArrayList getContacts() {
		ArrayList list = new ArrayList();
		if (this.contacts != null) {
			int i = 0;
			try {
				while (i < this.contacts.size()) {
					list.add(this.contacts.get(i));
					i += 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Returns the live list itself, whose contents are replaced on every visible-list rebuild.
	 */
	public CopyOnWriteArrayList getContactList() {
		return this.contacts;
	}

	public List getStarredContacts() {
		ArrayList list = new ArrayList();
		if (this.starredContacts != null) {
			int i = 0;
			try {
				while (i < this.starredContacts.size()) {
					list.add(this.starredContacts.get(i));
					i += 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public List getStarredEntries() {
		ArrayList list = new ArrayList();
		if (this.starredEntries != null) {
			int i = 0;
			try {
				while (i < this.starredEntries.size()) {
					list.add(this.starredEntries.get(i));
					i += 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Synchronized on the cache, so the clear and addAll of two rebuilds cannot interleave.
	 */
	private synchronized void rebuildPhoneEntries() {
		if (this.phoneEntries == null) {
			this.phoneEntries = new CopyOnWriteArrayList();
		}
		this.phoneEntries.clear();
		this.phoneEntries.addAll(buildItems(this.contactIds));
	}

	private synchronized void rebuildStarredEntries() {
		if (this.starredEntries == null) {
			this.starredEntries = new CopyOnWriteArrayList();
		}
		this.starredEntries.clear();
		this.starredEntries.addAll(buildItems(this.starredIds));
	}

	/**
	 * Makes one ContactItem per phone number of each id, skipping repeats of the same number plus
	 * name, then sorts by ContactItem's natural order. For example, two contacts both named Ann
	 * with 555 give one entry, and so does one contact listing 555 twice.
	 */
	private List buildItems(CopyOnWriteArrayList ids) {
		HashSet set = new HashSet();
		List entrs = new ArrayList();
		Iterator contacts = ids.iterator();

		while (contacts.hasNext()) {
			long id = (Long) contacts.next();
			ContactDataItem cdi = ContactCacheManager.getInstance().getContactsCache().getItem(id);
			List phones = cdi.getPhones();
			for (int i = 0; i < phones.size(); i++) {
				ContactDataItem.PhoneNumber pn = (ContactDataItem.PhoneNumber) phones.get(i);
				if ((pn != null) && (!set.contains(pn.number + cdi.getName()))) {
					set.add(pn.number + cdi.getName());
					ContactItem item = new ContactItem();
					item.contactId = cdi.getId();
					item.firstLetters = cdi.getFirstLetters();
					item.sortName = cdi.getName();
					item.pinyin = cdi.getPinyin();
					item.sortKey = cdi.getSortKey();
					item.searchField = cdi.getSearchField();
					item.firstPhone = (ContactDataItem.PhoneNumber) phones.get(i);
					entrs.add(item);
				}
			}
		}
		Collections.sort(entrs);
		set.clear();
		return entrs;
	}

	public List getAccountInfos() {
		// Callers get new ContactEntry objects carrying accountType, lookupKey and the label in
		// phoneNumber, so editing them leaves the cache untouched.
		if (this.accountInfos == null) {
			return new ArrayList();
		}
		synchronized (this.accountInfos) {
			List copy = copyEntries(this.accountInfos);
			return copy;
		}
	}

	private ArrayList copyEntries(List entries) {
		ArrayList copies = new ArrayList(entries.size());
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			ContactEntry entry = (ContactEntry) iterator.next();
			ContactEntry copy = new ContactEntry();
			copy.accountType = entry.accountType;
			copy.lookupKey = entry.lookupKey;
			copy.phoneNumber = entry.phoneNumber;
			copies.add(copy);
		}
		return copies;
	}

	public List getPhoneEntries() {
		ArrayList list = new ArrayList();
		if (this.phoneEntries != null) {
			int i = 0;
			try {
				while (i < this.phoneEntries.size()) {
					list.add(this.phoneEntries.get(i));
					i += 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public SparseArray getItemsById() {
		return this.itemsById;
	}

	/**
	 * Action 1 posts a forced refresh, full only once a first load has set ready; action 2 has the
	 * worker reload groups; other values are ignored.
	 */
	public void handleAction(int action) {
		switch (action) {
		case 1:
			postRefresh(this.ready, true);
			break;
		case 2:
			this.workHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * The id is narrowed to int to match the SparseArray keys; unknown ids give null.
	 */
	public ContactDataItem getItem(long id) {
		if (this.itemsById != null) {
			return (ContactDataItem) this.itemsById.get((int) id);
		}
		return null;
	}

	/**
	 * Queries the provider's phone-lookup filter and builds a new item from the first row, holding
	 * its _id, display name and the number as passed in; returns null when no row matches.
	 */
	public ContactDataItem lookupByNumber(String number) {
		long id = 0L;
		String name = null;
		ContactDataItem cdi = null;
		Cursor c = null;
		try {
			c = this.resolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number),
			        new String[] { "_id", "number", "display_name", "type", "label" }, null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				id = c.getInt(0);
				name = c.getString(2);
				cdi = new ContactDataItem();
				cdi.setId(id);
				cdi.setName(name);
				ContactDataItem.PhoneNumber phone = new ContactDataItem.PhoneNumber();
				phone.number = number;
				cdi.addPhone(phone);
				return cdi;
			}
		} catch (Exception e) {
			// once the item exists it is returned even if filling it failed
			return cdi;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	/**
	 * Empty input and numbers cached as unknown give -1 at once; otherwise the search runs in
	 * matchNumber under the phoneToIds lock.
	 */
	public Integer lookupId(String number) {
		Integer nm = Integer.valueOf(-1);
		if (TextUtils.isEmpty(number)) {
			return nm;
		}
		synchronized (this.lookupCache) {
			if (this.lookupCache.containsKey(number)) {
				return (Integer) this.lookupCache.get(number);
			}
		}
		synchronized (this.phoneToIds) {
			if (this.phoneToIds == null) {
				return nm;
			}
			nm = matchNumber(number);
		}
		return nm;
	}

	// Key made of up to five trailing digits, read from the end of the number.
	private String lastDigits(String number, CharBuffer buffer) {
		// Locks the shared static buffer, since both lookups and the worker's phone load call
		// this.
		synchronized (buffer) {
			((Buffer) buffer).clear();
			((Buffer) buffer).mark();
			// clear and mark above put the position at 0 and remember it; the reset below returns
			// there, so toString reads from the first digit written.
			int i = 0;
			int j = number.length();
			// Digits go in from the end, so the key is reversed: for "555-1234" the loop puts 4,
			// 3, 2, 1, 5, stops at five and gives "43215".
			while (--j >= 0) {
				char c = number.charAt(j);
				if (!Character.isDigit(c)) {
					continue;
				}
				buffer.put(c);
				i++;
				if (i == 5) {
					break;
				}
			}
			((Buffer) buffer).reset();
			// A number with no digit at all is its own key.
			if (i > 0) {
				number = buffer.toString();
			}
		}
		return number;
	}

	/**
	 * Candidates sharing the same trailing-digit key are compared with PhoneNumberUtils.compare,
	 * which tolerates formatting and prefix differences. On a hit, the id is looked up by the
	 * matching stored number.
	 */
	public Integer matchNumber(String number) {
		synchronized (this.digitIndex) {
			String lastDigits = lastDigits(number, digitBuffer);
			ArrayList arrayList = (ArrayList) this.digitIndex.get(lastDigits);
			int j;
			int k;
			if (arrayList != null) {
				j = arrayList.size();
				k = 0;
				// Candidates are tried in the order they were indexed, and the first that compares
				// equal wins.
				while (k < j) {
					if (PhoneNumberUtils.compare((String) arrayList.get(k), number)) {
						return (Integer) this.phoneToIds.get(arrayList.get(k));
					}
					k++;
				}
			} else {
				// On a miss, the searched number is also stored under its key, and lookupCache
				// records it as -1.
				arrayList = new ArrayList();
			}
			if (!arrayList.contains(number)) {
				arrayList.add(number);
				this.digitIndex.put(lastDigits, arrayList);
			}
			this.lookupCache.put(number, Integer.valueOf(-1));
		}
		return Integer.valueOf(-1);
	}

	public ContactDataItem getItemByNumber(String number) {
		// Separators are stripped before the lookup; a null id falls back to the provider query,
		// and otherwise the item cached under the returned id is given back.
		Integer id = lookupId(PhoneNumberUtils.stripSeparators(number));
		if (number == null) {
			return null;
		}
		if (id == null) {
			return lookupByNumber(number);
		}
		return getItem(id.intValue());
	}

	/**
	 * Order matters: accounts come first because loadRawContacts checks names against
	 * accountInfos. Photos and phones only fill items already in itemsById, so they follow the raw
	 * contacts. The visible lists are built before phones, with a refresh after each stage, so
	 * names can show early.
	 */
	final void doFullLoad() {
		Cursor cursor = null;
		try {
			this.ready = false;
			refreshAccounts();
			loadRawContacts();
			loadPhotoIds();
			rebuildVisibleLists();
			this.ready = true;
			postRefresh(true, true);
			loadPhoneNumbers();
			postRefresh(true, true);
			rebuildPhoneEntries();
			rebuildStarredEntries();
			postRefresh(true, false);
			return;
		} catch (Exception e) {
			// A failure still posts a refresh, so screens show whatever was loaded.
			e.printStackTrace();
			postRefresh(true, true);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * True only when the process name equals the dialer's fixed name; a failure reading it leaves
	 * the placeholder, which gives false.
	 */
	final boolean isDialerApp() {
        String currentProcessName = "unknow";
        try {
            currentProcessName = ProcessManager.getInstance().getProcessName();
        } catch (Throwable e) {
        }
        return "com.jb.zerodialer".equals(currentProcessName);
    }

	/**
	 * Reads every non-deleted raw contact ordered by contact id and merges rows into itemsById, so
	 * a contact with several raw rows keeps the values of its last row. Account names become
	 * "Phone" when missing, containing phone or pcsc, or unknown to accountInfos. Any throwable
	 * ends the load silently.
	 */
	private void loadRawContacts() {
		Cursor query;
		try {
			if (idsByAccount == null) {
				idsByAccount = new HashMap();
			}
			idsByAccount.clear();
			query = resolver.query(ContactsContract.RawContacts.CONTENT_URI, ContactUris.CONTACT_COLUMNS, "deleted = 0",
			        null, "contact_id");

			List starredIdsTemp = new ArrayList();
			List contactIdsTemp = new ArrayList();
			query.moveToFirst();
			while (!query.isAfterLast()) {
				int _rawId = query.getInt(0);
				int _contactId = query.getInt(1);
				String _name = query.getString(2);
				if (!contactIdsTemp.contains((long)_contactId)) {
					contactIdsTemp.add((long)_contactId);
				}
				
				ContactDataItem cdi = (ContactDataItem)itemsById.get(_contactId);
				if (cdi == null) {
					cdi = new ContactDataItem();
					itemsById.put(_contactId, cdi);
					contactIds.add((long)_contactId);
				}
				int _starred = query.getInt(3);
				if (_starred == 1) {
					starredIdsTemp.add((long)_contactId);
				}
				String _accountName = query.getString(4);
				String _accountType = query.getString(5);
				cdi.setId(_contactId);
				cdi.setRowContactId(_rawId);
				cdi.setIsStarted(_starred);
				cdi.setAccountName(_accountName);
				cdi.setAccountType(_accountType);
				if (_accountName == null
						|| _accountName.toLowerCase().contains("phone")
						|| _accountName.toLowerCase().contains("pcsc")
						|| !containsAccount(this.accountInfos, _accountName)) {
					cdi.setAccountName("Phone");
				}
				// Checked after the Phone rule, so an account type containing sim wins.
				if ((_accountType != null) && (_accountType.contains("sim"))) {
					cdi.setAccountName("SIM");
				}
				if (_name != null) {
					cdi.setName(_name.trim());
				} else {
					cdi.setName("");
				}
				PinyinTools.converterToSpell(this.context, cdi);
				if (!this.idsByAccount.containsKey(cdi.getAccountName())) {
					ArrayList ids = new ArrayList();
					this.idsByAccount.put(cdi.getAccountName(), ids);
				}
				ArrayList arrayList = (ArrayList) this.idsByAccount.get(cdi.getAccountName());
				if (!arrayList.contains(cdi)) {
					arrayList.add(cdi.getId());
				}
				query.moveToNext();
			}
			this.starredIds.clear();
			this.starredIds.addAll(starredIdsTemp);
			// Leaves only the ids that disappeared. Say the last load had [1,2,3] and this one
			// reads 2, 3 and new 4: contactIds becomes [1,2,3,4], removing [2,3,4] leaves [1], and
			// item 1 is dropped.
			this.contactIds.removeAll(contactIdsTemp);
			if (this.contactIds.size() > 0) {
				Iterator contacts = this.contactIds.iterator();
				while (contacts.hasNext()) {
					int id = (int) (long) (Long) contacts.next();
					this.itemsById.remove(id);
				}
			}
			this.contactIds.clear();
			this.contactIds.addAll(contactIdsTemp);
			contactIdsTemp.clear();
			starredIdsTemp.clear();
			query.close();
		} catch (Throwable e) {
		}
	}

	/**
	 * Compares the current raw ids and versions with the last pass. Contacts of vanished raw ids
	 * are removed from the lists, and any new or changed version reloads raw contacts and phone
	 * numbers. On the first call versionsById is empty, so every row counts as changed.
	 */
	final void refreshChanges() {
		Cursor cursor = null;
		ArrayList rawIds = null;
		ArrayList changedIds = null;
		SparseIntArray contactIdsByRawId = null;
		SparseArray versions = null;
		try {
			rawIds = new ArrayList();
			changedIds = new ArrayList();
			contactIdsByRawId = new SparseIntArray();
			versions = new SparseArray();
			cursor = this.resolver
			        .query(ContactsContract.RawContacts.CONTENT_URI,
			                        ContactUris.CONTACT_VERSION_COLUMNS,
			                        "deleted = 0", null, "contact_id");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int rawId = cursor.getInt(0);
				int contactId = cursor.getInt(1);
				int version = cursor.getInt(2);
				rawIds.add(rawId);
				contactIdsByRawId.put(rawId, contactId);
				// Versions are kept as strings compared with equals, so a missing previous version
				// (null) counts as a change.
				versions.put(rawId, String.valueOf(version));
				cursor.moveToNext();
			}
			// deletedRawIds holds the raw ids of the last call and is reduced to those no longer in
			// the provider.
			this.deletedRawIds.removeAll(rawIds);
			if (this.deletedRawIds.size() > 0) {
				Iterator iterator = this.deletedRawIds.iterator();
				while (iterator.hasNext()) {
					int rawId = (int) (Integer) iterator.next();
					int contactId = this.lastContactIdsByRawId.get(rawId);
					ContactDataItem item = (ContactDataItem) this.itemsById.get(contactId);
					List ids = item == null ? null : (List) this.idsByAccount.get(item.getAccountName());
					if (ids != null) {
						ids.remove(item);
					}
					this.starredContacts.remove(item);
					this.contacts.remove(item);
					this.itemsById.remove(contactId);
					this.versionsById.remove(rawId);
					postRefresh(true, true);
				}
			}
			Iterator rawIdIterator = rawIds.iterator();
			while (rawIdIterator.hasNext()) {
				int rawId = (int) (Integer) rawIdIterator.next();
				String version = (String) versions.get(rawId);
				String lastVersion = (String) this.versionsById.get(rawId);
				if (!version.equals(lastVersion)) {
					changedIds.add(rawId);
				}
			}
			if (changedIds.size() > 0) {
				loadRawContacts();
				loadPhoneNumbers();
				postRefresh(true, true);
			}
			// This pass's maps become the baseline for the next, and deletedRawIds is refilled
			// with every current raw id.
			this.versionsById = versions;
			this.lastContactIdsByRawId = contactIdsByRawId;
			this.deletedRawIds.clear();
			this.deletedRawIds.addAll(rawIds);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Reads every phone data row, removes dashes and spaces, and adds the number to the owning
	 * cached item, skipping rows whose contact is not cached. The number map and digit index are
	 * built aside and swapped in at the end. When two contacts share a number, the later row's id
	 * is the one kept in phoneToIds.
	 */
	private void loadPhoneNumbers() {
		Cursor cursor = null;
		HashMap idsByNumber = null;
		HashMap numbersByKey = null;
		try {
			idsByNumber = new HashMap();
			numbersByKey = new HashMap();
			cursor = this.resolver.query(
			        ContactsContract.Data.CONTENT_URI,
			        ContactUris.CONTACT_DATA_COLUMNS,
			        "mimetype = 'vnd.android.cursor.item/phone_v2'", null, "contact_id");
			if ((cursor != null) && (cursor.moveToFirst())) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					int contactId = cursor.getInt(0);
					ContactDataItem item = (ContactDataItem) this.itemsById.get(contactId);
					if (item != null) {
						String number = cursor.getString(1);
						number = number.replace("-", "");
						number = number.replace(" ", "");
						if ((number != null) && (number.length() != 0)) {
							idsByNumber.put(number, contactId);
							indexNumber(numbersByKey, number);
							int type = cursor.getInt(2);
							// A type of 0 or outside 1 to 20 becomes 2; for example, 0 and 25 both
							// end up as 2.
							if (type == 0) {
								type = 2;
							}
							if ((item != null)
							        && ((type < 1) || (type > 20))) {
								type = 2;
							}
							ContactDataItem.PhoneNumber phone = new ContactDataItem.PhoneNumber();
							phone.number = number;
							phone.type = type;
							item.addPhone(phone);
						}
					}
					cursor.moveToNext();
				}
				cursor.close();
				synchronized (this.lookupCache) {
					// Earlier misses may match the new numbers, so the no-match cache is emptied.
					this.lookupCache.clear();
				}
				synchronized (this.digitIndex) {
					this.digitIndex.clear();
					this.digitIndex = numbersByKey;
					numbersByKey = null;
				}
				synchronized (this.phoneToIds) {
					this.phoneToIds.clear();
					this.phoneToIds = idsByNumber;
					idsByNumber = null;
				}
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Files the number under its trailing-digit key, skipping exact repeats; matchNumber uses the
	 * same key, so stored and searched numbers land in the same bucket.
	 */
	private void indexNumber(HashMap index, String number) {
		String key = lastDigits(number, digitBuffer);
		ArrayList numbers = (ArrayList) index.get(key);
		if (numbers == null) {
			numbers = new ArrayList();
		}
		if (!numbers.contains(number)) {
			numbers.add(number);
			index.put(key, numbers);
		}
	}

	/**
	 * Copies the photo id and the has-phone flag used by rebuildVisibleLists onto cached items;
	 * photo ids below 1, such as the 0 read from an empty column, become -1.
	 */
	private void loadPhotoIds() {
		Cursor cursor = this.resolver
		        .query(ContactsContract.Contacts.CONTENT_URI,
		                ContactUris.PHOTO_COLUMNS, null, null,
		                "_id");
		if ((cursor != null) && (cursor.moveToFirst())) {
			cursor.moveToFirst();
			for (; !cursor.isAfterLast(); cursor.moveToNext()) {
				int id = cursor.getInt(0);
				ContactDataItem item = (ContactDataItem) this.itemsById.get(id);
				if (item == null) {
					continue;
				}
				item.mPhotoId = cursor.getLong(1);
				if (item.mPhotoId < 1L) {
					item.mPhotoId = -1L;
				}
				item.mHasPhone = cursor.getInt(2);
			}
			cursor.close();
			postRefresh(true, true);
		}
	}

	/**
	 * Rebuilds the visible lists with the new filter on the caller's thread and passes the setting
	 * on to the group cache.
	 */
	public void setShowNoPhone(boolean show) {
		this.showNoPhone = show;
		reloadAndNotify();
		GroupsDataCache.getInstance().setShowNoPhone(show);
	}

	/**
	 * The dialer notification waits two seconds on the worker, and the worker removes queued
	 * copies when one runs, so many calls in a row end in few rebuilds.
	 */
	public void reloadAndNotify() {
		rebuildVisibleLists();
		postRefresh(true, true);
		Message msg = new Message();
		msg.what = 4;
		this.workHandler.sendMessageDelayed(msg, 2000L);
	}

	/**
	 * Builds the visible list from every enabled account's ids, filtered by showNoPhone, and the
	 * starred list from visible contacts whose id is in starredIds. Both are sorted. With no
	 * enabled account both lists are emptied.
	 */
	public void rebuildVisibleLists() {
		try {
			if (this.idsByAccount != null) {
				if (this.contacts == null) {
					this.contacts = new CopyOnWriteArrayList();
				}
				if (this.starredContacts == null) {
					this.starredContacts = new CopyOnWriteArrayList();
				}
				if ((this.enabledAccounts != null)
				        && (this.enabledAccounts.size() != 0)) {
					SparseIntArray added = new SparseIntArray();
					List visible = new ArrayList();
					List starred = new ArrayList();
					Iterator accountIterator = this.enabledAccounts.keySet()
					        .iterator();
					while (accountIterator.hasNext()) {
						String account = (String) accountIterator.next();
						List ids = (List) this.idsByAccount.get(account);
						if (ids != null) {
							Iterator idIterator = ids.iterator();
							while (idIterator.hasNext()) {
								long longValue = (Long) idIterator.next();
								int id = (int) longValue;
								// A contact listed under two enabled accounts, such as Phone and
								// SIM, is added once.
								if (added.get(id) <= 0) {
									ContactDataItem item = (ContactDataItem) this.itemsById.get(id);
									if ((item != null)
									        && ((!this.showNoPhone) || (item.mHasPhone != 0))) {
										added.put(id, id);
										visible.add(item);
										Iterator starredIterator = this.starredIds
										        .iterator();
										while (starredIterator.hasNext()) {
											if ((Long) starredIterator.next() != longValue) {
												continue;
											}
											starred.add(item);
											break;
										}
									}
								}
							}
						}
					}
					Collections.sort(starred);
					Collections.sort(visible);
					this.starredContacts.clear();
					this.contacts.clear();
					this.starredContacts.addAll(starred);
					this.contacts.addAll(visible);
					// The same visible list is queued for the next T9 rebuild in notifyCallLog.
					this.pendingContacts.clear();
					this.pendingContacts.addAll(visible);
					added.clear();
					visible.clear();
					return;
				}
				this.starredContacts.clear();
				this.contacts.clear();
				return;
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Rebuilds T9 search trees from the pending list, then asks the dialer to read the call log and
	 * tells the open screens that the contacts data has been read.
	 */
	final void notifyCallLog() {
		if (this.pendingContacts != null) {
			SearchTreeManager.getInstance().rebuildTrees(this.pendingContacts);
			// Emptied after use, so each visible list is handed to the trees once.
			this.pendingContacts.clear();
			MmsApp.getApplication().sendBroadcast(new Intent("com.jb.zerodialer.ACTION_START_READ_CALLLOG"));
			MmsApp.getApplication().sendBroadcast(new Intent("com.jb.zerodialer.ACTION_DATA_READ_FINISHED"));
		}
	}

	/**
	 * Replacing the account list also rebuilds enabledAccounts inside loadAccountList.
	 */
	private void refreshAccounts() {
		if (this.accountInfos != null) {
			this.accountInfos.clear();
		}
		this.accountInfos = loadAccountList();
	}

	/**
	 * Contact and phone changes go to one observer and group changes to another, and both are
	 * given the main-thread handler.
	 */
	private void registerObservers() {
		this.contactObserver = new ContactsChangeObserver(this, this.mainHandler);
		this.groupObserver = new ContactsDataObserver(this, this.mainHandler);
		this.resolver.registerContentObserver(ContactUris.CONTACTS_URI, true, this.contactObserver);
		this.resolver.registerContentObserver(ContactUris.PHONES_URI, true, this.contactObserver);
		this.resolver.registerContentObserver(ContactUris.GROUPS_URI, true, this.groupObserver);
	}

	/**
	 * Lists device accounts, leaving out sim types and names containing phone or pcsc, with one
	 * entry per name. The SIM entry and then the Phone entry are inserted at the front, so the
	 * list starts Phone, SIM. An account is enabled when the boolean preference keyed by its name
	 * is true.
	 */
	public ArrayList loadAccountList() {
		if (this.enabledAccounts == null) {
			this.enabledAccounts = new HashMap();
		}
		this.enabledAccounts.clear();
		Account[] accounts = AccountManager.get(MmsApp.getApplication()).getAccounts();
		ArrayList entries = new ArrayList();
		int i = 0;
		while (i < accounts.length) {
			Account account = accounts[i];
			if ((account.type != null)
			        && (account.type.contains("sim"))) {
				i++;
				continue;
			}
			if ((account.name == null)
			        || ((!account.name.toLowerCase().contains("phone")) && (!account.name.toLowerCase().contains("pcsc")))) 
			{
				ContactEntry entry = new ContactEntry();
				entry.accountType = account.type;
				entry.lookupKey = account.name;
				entry.phoneNumber = account.name;
				if (!containsAccount(entries,
				        entry.lookupKey)) {
					if (MmsConfig.getBooleanPref(MmsApp.getApplication(), entry.lookupKey)) {
						this.enabledAccounts.put(entry.lookupKey,
						        entry.lookupKey);
					}
					entries.add(entry);
				}
			}
			i++;
		}
		ContactEntry sim = new ContactEntry();
		sim.lookupKey = "SIM";
		sim.phoneNumber = "SIM";
		entries.add(0, sim);
		if (MmsConfig.getBooleanPref(MmsApp.getApplication(), sim.lookupKey)) {
			this.enabledAccounts.put(sim.lookupKey, sim.lookupKey);
		}

		ContactEntry phone = new ContactEntry();
		phone.lookupKey = "Phone";
		phone.phoneNumber = MmsApp.getApplication().getString(R.string.account_mobile);
		entries.add(0, phone);
		if (MmsConfig.getBooleanPref(MmsApp.getApplication(), phone.lookupKey)) {
			this.enabledAccounts.put(phone.lookupKey, phone.lookupKey);
		}
		return entries;
	}

	/**
	 * Rebuilds the account list, and with it enabledAccounts, on every call, then looks for a
	 * matching lookupKey.
	 */
	public boolean hasAccount(String name) {
		Iterator iterator = loadAccountList().iterator();
		do {
			if (!iterator.hasNext()) {
				return false;
			}
		} while (!((ContactEntry) iterator.next()).lookupKey
		        .equals(name));
		return true;
	}

	/**
	 * Removes the contacts from the cache and posts a refresh before the provider delete, so the
	 * screen updates at once. If no row was deleted, the saved items are put back. Ids must be
	 * Integers.
	 */
	public synchronized boolean deleteContacts(List ids) {
		setBusy(true);
		ArrayList removed = new ArrayList();
		Iterator iterator = ids.iterator();
		while (iterator.hasNext()) {
			int id = (Integer) iterator.next();
			ContactDataItem item = getItem(id);
			if (item != null) {
				removed.add(item);
			}
		}
		removeFromCaches(ids);
		postRefresh(true, true);
		String idList = joinIds(ids);
		// Deletes every raw contact of the given contact ids; joinIds quotes each one, so [3, 8]
		// gives '3','8'.
		int rows = resolver.delete(ContactsContract.RawContacts.CONTENT_URI, "contact_id IN (" + idList + ")", null);
		if (rows > 0) {
			removed.clear();
		} else {
			addToCaches(removed);
		}
		setBusy(false);
		return rows > 0;
	}	

	/**
	 * Reads column data15 of the data row with this _id, where a photo row keeps its image;
	 * returns null when the query fails or finds nothing.
	 */
	public synchronized byte[] getPhotoBlob(long id) {
		Cursor cursor = null;
		String selection = "_id=" + id;
		try {
			cursor = this.resolver.query(
			        ContactsContract.Data.CONTENT_URI,
			        this.photoProjection, selection, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] blob = null;
		if ((cursor != null) && (cursor.moveToFirst())) {
			blob = cursor.getBlob(1);
			cursor.close();
		}
		return blob;
	}

	/**
	 * Keeps only the latest request: earlier queued star jobs are dropped, and this one runs after
	 * half a second.
	 */
	public void scheduleStarredUpdate(List contacts, boolean starred) {
		this.workHandler.removeMessages(5);
		Message msg = new Message();
		msg.what = 5;
		if (starred) {
			msg.arg1 = 1;
		} else {
			msg.arg1 = 0;
		}
		msg.obj = contacts;
		this.workHandler.sendMessageDelayed(msg, 500);
	}

	/**
	 * Updates starredIds and starredContacts and rebuilds before writing the flag to the provider.
	 * If no row changed or the update threw, the changed items are added back to both star lists
	 * and the lists are rebuilt.
	 */
	public synchronized void setStarred(List contacts, boolean starred) {
		setBusy(true);
		ArrayList changed = new ArrayList();
		Iterator iterator = contacts.iterator();
		while (iterator.hasNext()) {
			int id = (Integer) iterator.next();
			ContactDataItem item = getItem(id);
			if (item != null) {
				changed.add(item);
			}
			if (starred) {
				if (this.starredIds != null) {
					this.starredIds.add(Long.valueOf(id));
				}
				if (this.starredContacts != null) {
					this.starredContacts.add(item);
				}
			}  else {
				if (this.starredIds != null) {
					this.starredIds.remove(Long.valueOf(id));
				}
				if (this.starredContacts != null) {
					this.starredContacts.remove(item);
				}
			}
		}
		reloadAndNotify();
		String contactsIdsStr = joinIds(contacts);
		ContentValues contentValues = new ContentValues();
		if (starred) {
			contentValues.put("starred", Integer.valueOf(1));
		}  else {
			contentValues.put("starred", Integer.valueOf(0));
		}
		try {
			int rows = this.resolver.update(ContactsContract.Contacts.CONTENT_URI, contentValues, "_id IN ("+ contactsIdsStr + ")", null);
			if (rows > 0) {
				changed.clear();
			} else {
				Iterator changedIterator = changed.iterator();
				while (changedIterator.hasNext()) {
					ContactDataItem item = (ContactDataItem) changedIterator.next();
					if (item != null) {
						this.starredIds.add(item.getId());
						this.starredContacts.add(item);
					}
				}
				reloadAndNotify();
			}
		} catch (Exception e) {
			Iterator restoreIterator = changed.iterator();
			while (restoreIterator.hasNext()) {
				ContactDataItem contactDataItem = (ContactDataItem) restoreIterator.next();
				if (contactDataItem != null) {
					this.starredIds.add(contactDataItem.getId());
					this.starredContacts.add(contactDataItem);
				}
			}
			reloadAndNotify();
		}
		setBusy(false);
	}

	/**
	 * Opens the contact's photo stream and does one read of as many bytes as available() reports;
	 * a contact without a photo gives a null stream and so null.
	 */
	public byte[] loadPhoto(long id) {
		byte[] bytes = null;
		InputStream is = null;
		Uri uri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "contacts");
		uri = ContentUris.withAppendedId(uri, id);
		is = ContactsContract.Contacts.openContactPhotoInputStream(MmsApp.getApplication().getContentResolver(), uri);
		if (is != null) {
			try {
				bytes = new byte[is.available()];
				is.read(bytes, 0, bytes.length);
			} catch (IOException ioEx) {
				if (is != null ) {
					try {
						is.close();
					} catch (IOException ioEx2) {
					}
				}
			} finally {
				if (is != null ) {
					try {
						is.close();
					} catch (IOException ioEx2) {
					}
				}
			}
		}
		return bytes;
	}

	private void removeFromCaches(List ids) {
		Iterator iterator = ids.iterator();
		while (iterator.hasNext()) {
			int id = (int) (Integer) iterator.next();
			ContactDataItem item = getItem(id);
			// Long.valueOf is needed because the id lists hold Long values, which an Integer would
			// never equal.
			this.contactIds.remove(Long.valueOf(id));
			this.starredIds.remove(Long.valueOf(id));
			this.itemsById.remove(id);
			this.contacts.remove(item);
			this.starredContacts.remove(item);
		}
	}

	/**
	 * Puts items back into the map and id lists, re-adding starred ones by their stored flag;
	 * reloadAndNotify then recomputes both visible lists from those ids.
	 */
	private void addToCaches(ArrayList arrayList) {
		Iterator iterator = arrayList.iterator();
		while (iterator.hasNext()) {
			ContactDataItem item = (ContactDataItem) iterator.next();
			this.itemsById.put((int) item.getId(), item);
			this.contactIds.add(item.getId());
			if (item.getIsStarted() == 1) {
				this.starredIds.add(item.getId());
			}
		}
		this.contacts.addAll(arrayList);
		this.starredContacts.addAll(arrayList);
		reloadAndNotify();
	}

	/**
	 * Null or empty input gives null; otherwise ids are quoted, comma-joined and stripped of every
	 * '-', so [3, -5] gives '3','5'.
	 */
	public static String joinIds(List ids) {
		String joined = null;
		if ((ids != null) && (ids.size() != 0)) {
			StringBuilder sb = new StringBuilder();
			int i = 0;
			while (i < ids.size()) {
				if (i != 0) {
					sb.append(",");
				}
				sb.append("'" + ids.get(i) + "'");
				i++;
			}
			joined = sb.toString().replace("-", "");
		}
		return joined;
	}

	/**
	 * Matches on lookupKey only and returns false for a null or empty list.
	 */
	public static boolean containsAccount(List accounts, String name) {
		if ((accounts == null) || (accounts.size() == 0)) {
			return false;
		}
		Iterator iterator = accounts.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				return false;
			}
			if (!((ContactEntry) iterator.next()).lookupKey
			        .equals(name)) {
				continue;
			}
			return true;
		}
	}

	public boolean isEnabled(String account) {
		synchronized (this.enabledAccounts) {
			if (this.enabledAccounts.get(account) != null) {
				return true;
			}
			return false;
		}
	}

	public void removeEnabled(String account) {
		synchronized (this.enabledAccounts) {
			this.enabledAccounts.remove(account);
		}
	}

	public void clearEnabled() {
		this.enabledAccounts.clear();
	}

	public void addEnabled(String account) {
		this.enabledAccounts.put(account, account);
	}

	/**
	 * True when the enabled count equals the account-list size, such as 3 of 3; with no list
	 * loaded, zero must be enabled.
	 */
	public boolean allEnabled() {
		return this.enabledAccounts.size() == (this.accountInfos == null ? 0 : this.accountInfos.size());
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}
}
