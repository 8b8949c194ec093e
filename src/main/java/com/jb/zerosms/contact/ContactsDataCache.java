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

/**
 * Process-wide cache of contacts, starred contacts, accounts and phone numbers. Loading runs on
 * the "contact" HandlerThread through workHandler, and UI refreshes are posted to the main looper.
 * init must run before getInstance.
 */
public class ContactsDataCache {

	private static ContactsDataCache sInstance;
	private Context context;
	private ContentResolver resolver;
	private Handler mainHandler;
	AsyncTaskHandler workHandler;
	private CopyOnWriteArrayList contactIds = new CopyOnWriteArrayList();
	private CopyOnWriteArrayList starredIds = new CopyOnWriteArrayList();
	private CopyOnWriteArrayList starredContacts;
	private CopyOnWriteArrayList starredEntries;
	private Map idsByAccount = null;
	private ArrayList pendingContacts = new ArrayList();
	boolean busy = false;
	private boolean ready = false;
	private boolean showNoPhone = true;
	private final String[] photoProjection = new String[] { "_id", "data15" };
	private CopyOnWriteArrayList contacts = new CopyOnWriteArrayList();
	private SparseArray itemsById = new SparseArray();
	private CopyOnWriteArrayList phoneEntries;
	private SparseArray versionsById = new SparseArray();
	private List accountInfos;
	private Map enabledAccounts = new HashMap();
	private ContactsChangeObserver contactObserver;
	private ContactsDataObserver groupObserver;
	private CopyOnWriteArrayList deletedRawIds = new CopyOnWriteArrayList();
	private Map phoneToIds = new HashMap();
	private Map lookupCache = new HashMap();
	/**
	 * One shared five-char scratch buffer for lastDigits. Every user locks on it, so keys built on
	 * different threads cannot interleave.
	 */
	static CharBuffer digitBuffer = CharBuffer.allocate(5);
	private Map digitIndex = new HashMap();
	List listeners = new ArrayList();

	List pendingEntries;

	/**
	 * Observers are registered before the first load is queued, so changes made during that load
	 * still trigger a later refresh.
	 */
	private ContactsDataCache(Context paramContext) {
		this.context = paramContext.getApplicationContext();
		this.resolver = this.context.getContentResolver();
		this.mainHandler = new Handler(Looper.getMainLooper());
		registerObservers();
		HandlerThread localHandlerThread = new HandlerThread("contact");
		localHandlerThread.start();
		this.workHandler = new AsyncTaskHandler(this, localHandlerThread.getLooper());
		this.showNoPhone = Prefs.getCommonPreferences(this.context).getBoolean("key_dial_show_no_phone", true);
		requestFullReload();
	}

	protected synchronized static ContactsDataCache getInstance() {
		if (sInstance == null) {
			// Fails fast instead of returning null when init has not been called.
			throw new RuntimeException("ContactsDataCache hasn't been initialized");
		}
		return sInstance;
	}

	public synchronized static void init(Context paramContext) {
		// Each call builds a new instance with its own thread and observers. The previous instance
		// is not stopped.
		sInstance = new ContactsDataCache(paramContext);
	}

	/**
	 * Message 1 makes AsyncTaskHandler run doFullLoad, then reload groups, then possibly
	 * notifyCallLog. None of it runs on the caller's thread.
	 */
	public void requestFullReload() {
		Message localMessage = this.workHandler.obtainMessage();
		localMessage.what = 1;
		localMessage.sendToTarget();
	}

	public void addListener(FrequentDataListener paramlis) {
		synchronized (this.listeners) {
			// Removing first means a listener is never held twice, and re-adding it moves it to
			// the end.
			this.listeners.remove(paramlis);
			this.listeners.add(paramlis);
		}
	}

	public void removeListener(FrequentDataListener paramlis) {
		synchronized (this.listeners) {
			this.listeners.remove(paramlis);
		}
	}

	public void postRefresh(boolean paramBoolean1, boolean paramBoolean2) {
		this.mainHandler.post(new ContactsRefreshTask(this, paramBoolean1, paramBoolean2));
	}

	/**
	 * Returns a snapshot copy. If the list shrinks during the copy, the exception is caught and a
	 * partial list is returned rather than thrown.
	 */
	public ArrayList getContacts() {
		ArrayList localArrayList = new ArrayList();
		if (this.contacts != null) {
			int i = 0;
			try {
				while (i < this.contacts.size()) {
					localArrayList.add(this.contacts.get(i));
					i += 1;
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
		return localArrayList;
	}

	public CopyOnWriteArrayList getContactList() {
		return this.contacts;
	}

	public List getStarredContacts() {
		ArrayList localArrayList = new ArrayList();
		if (this.starredContacts != null) {
			int i = 0;
			try {
				while (i < this.starredContacts.size()) {
					localArrayList.add(this.starredContacts.get(i));
					i += 1;
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
		return localArrayList;
	}

	public List getStarredEntries() {
		ArrayList localArrayList = new ArrayList();
		if (this.starredEntries != null) {
			int i = 0;
			try {
				while (i < this.starredEntries.size()) {
					localArrayList.add(this.starredEntries.get(i));
					i += 1;
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
		return localArrayList;
	}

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
	 * Flattens contacts into one ContactItem per phone number, sorted. A number that repeats under
	 * the same name is kept once. The key is number + name, so "123" + "Ann" gives "123Ann".
	 */
	private List buildItems(CopyOnWriteArrayList paramList) {
		HashSet set = new HashSet();
		List entrs = new ArrayList();
		Iterator contacts = paramList.iterator();

		while (contacts.hasNext()) {
			long id = (Long) contacts.next();
			ContactDataItem cdi = ContactCacheManager.getInstance().getContactsCache().getItem(id);
			// The item comes from ContactCacheManager's cache, not from itemsById.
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
			List localList = copyEntries(this.accountInfos);
			return localList;
		}
	}

	private ArrayList copyEntries(List paramList) {
		ArrayList localArrayList = new ArrayList(paramList.size());
		Iterator localIterator = paramList.iterator();
		while (localIterator.hasNext()) {
			ContactEntry localContactEntry1 = (ContactEntry) localIterator.next();
			ContactEntry localContactEntry2 = new ContactEntry();
			localContactEntry2.accountType = localContactEntry1.accountType;
			localContactEntry2.lookupKey = localContactEntry1.lookupKey;
			localContactEntry2.phoneNumber = localContactEntry1.phoneNumber;
			localArrayList.add(localContactEntry2);
		}
		return localArrayList;
	}

	public List getPhoneEntries() {
		ArrayList localArrayList = new ArrayList();
		if (this.phoneEntries != null) {
			int i = 0;
			try {
				while (i < this.phoneEntries.size()) {
					localArrayList.add(this.phoneEntries.get(i));
					i += 1;
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
		return localArrayList;
	}

	public SparseArray getItemsById() {
		return this.itemsById;
	}

	public void handleAction(int paramInt) {
		switch (paramInt) {
		case 1:
			// The first flag passes whether the full load has reached its ready point.
			postRefresh(this.ready, true);
			break;
		case 2:
			this.workHandler.sendEmptyMessage(2);
		}
	}

	public ContactDataItem getItem(long paramLong) {
		if (this.itemsById != null) {
			// Ids are narrowed to int because itemsById is keyed by int.
			return (ContactDataItem) this.itemsById.get((int) paramLong);
		}
		return null;
	}

	/**
	 * Asks the platform PhoneLookup provider directly and bypasses the in-memory indexes. The
	 * returned item holds only the first row's id, name and the queried number. It returns null
	 * when nothing matches.
	 */
	public ContactDataItem lookupByNumber(String paramString) {
		long l = 0L;
		String name = null;
		ContactDataItem cdi = null;
		Cursor c = null;
		try {
			c = this.resolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, paramString),
			        new String[] { "_id", "number", "display_name", "type", "label" }, null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				l = c.getInt(0);
				name = c.getString(2);
				cdi = new ContactDataItem();
				cdi.setId(l);
				cdi.setName(name);
				ContactDataItem.PhoneNumber localPhoneNumber = new ContactDataItem.PhoneNumber();
				localPhoneNumber.number = paramString;
				cdi.addPhone(localPhoneNumber);
				return cdi;
			}
		} catch (Exception localException) {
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
	 * Returns -1 for an empty number and for a number already known to have no match. Otherwise it
	 * falls through to matchNumber.
	 */
	public Integer lookupId(String paramString) {
		Integer nm = Integer.valueOf(-1);
		if (TextUtils.isEmpty(paramString)) {
			return nm;
		}
		synchronized (this.lookupCache) {
			if (this.lookupCache.containsKey(paramString)) {
				return (Integer) this.lookupCache.get(paramString);
			}
		}
		synchronized (this.phoneToIds) {
			if (this.phoneToIds == null) {
				return nm;
			}
			nm = matchNumber(paramString);
		}
		return nm;
	}

	// Key made of up to five trailing digits, read from the end of the number.
	private String lastDigits(String paramString, CharBuffer paramCharBuffer) {
		synchronized (paramCharBuffer) {
			((Buffer) paramCharBuffer).clear();
			((Buffer) paramCharBuffer).mark();
			int i = 0;
			int j = paramString.length();
			while (--j >= 0) {
				char c = paramString.charAt(j);
				if (!Character.isDigit(c)) {
					continue;
				}
				paramCharBuffer.put(c);
				i++;
				if (i == 5) {
					break;
				}
			}
			((Buffer) paramCharBuffer).reset();
			if (i > 0) {
				paramString = paramCharBuffer.toString();
			}
		}
		return paramString;
	}

	/**
	 * Candidates sharing the same trailing-digit key are compared with PhoneNumberUtils.compare,
	 * which tolerates formatting and prefix differences. On a hit, the id is looked up by the
	 * matching stored number.
	 */
	public Integer matchNumber(String paramString) {
		synchronized (this.digitIndex) {
			String lastDigits = lastDigits(paramString, digitBuffer);
			ArrayList arrayList = (ArrayList) this.digitIndex.get(lastDigits);
			int j;
			int k;
			if (arrayList != null) {
				j = arrayList.size();
				k = 0;
				while (k < j) {
					if (PhoneNumberUtils.compare((String) arrayList.get(k), paramString)) {
						return (Integer) this.phoneToIds.get(arrayList.get(k));
					}
					k++;
				}
			} else {
				arrayList = new ArrayList();
			}
			// On a miss, the number is added to the index and -1 is cached, so the next lookup of
			// this exact string stops at lookupCache.
			if (!arrayList.contains(paramString)) {
				arrayList.add(paramString);
				this.digitIndex.put(lastDigits, arrayList);
			}
			this.lookupCache.put(paramString, Integer.valueOf(-1));
		}
		return Integer.valueOf(-1);
	}

	public ContactDataItem getItemByNumber(String paramString) {
		// The number is stripped of separators before lookup, so "555-1234" and "5551234" share
		// one cache entry.
		Integer localInteger = lookupId(PhoneNumberUtils.stripSeparators(paramString));
		if (paramString == null) {
			return null;
		}
		if (localInteger == null) {
			return lookupByNumber(paramString);
		}
		return getItem(localInteger.intValue());
	}

	/**
	 * The order matters. Accounts are needed by loadRawContacts to map account names. Raw contacts
	 * must exist before photos and phones can attach to itemsById. ready turns true and a refresh
	 * is posted before numbers load, so the list can show before the slower phone query finishes.
	 */
	final void doFullLoad() {
		Cursor localCursor = null;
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
		} catch (Exception localException) {
			localException.printStackTrace();
			postRefresh(true, true);
		} finally {
			if (localCursor != null) {
				localCursor.close();
			}
		}
	}

	/**
	 * Reports true only when the current process is named "com.jb.zerodialer". If the name cannot
	 * be read, it stays "unknow" and the method returns false.
	 */
	final boolean isDialerApp() {
        String currentProcessName = "unknow";
        try {
            currentProcessName = ProcessManager.getInstance().getProcessName();
        } catch (Throwable paramContext) {
        }
        return "com.jb.zerodialer".equals(currentProcessName);
    }

	/**
	 * Rebuilds the raw-contact view. Existing ContactDataItem objects are reused by contact id,
	 * and ids missing from this query are dropped from itemsById.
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
				// Names with no account, names containing "phone" or "pcsc", and names not in
				// accountInfos all go under the single "Phone" bucket. This requires
				// refreshAccounts to run first.
				if (_accountName == null
						|| _accountName.toLowerCase().contains("phone")
						|| _accountName.toLowerCase().contains("pcsc")
						|| !containsAccount(this.accountInfos, _accountName)) {
					cdi.setAccountName("Phone");
				}
				// The SIM check comes after the Phone check, so a sim-type account always ends up
				// labeled "SIM".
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
					ArrayList localArrayList2 = new ArrayList();
					this.idsByAccount.put(cdi.getAccountName(), localArrayList2);
				}
				ArrayList arrayList = (ArrayList) this.idsByAccount.get(cdi.getAccountName());
				if (!arrayList.contains(cdi)) {
					arrayList.add(cdi.getId());
				}
				query.moveToNext();
			}
			this.starredIds.clear();
			this.starredIds.addAll(starredIdsTemp);
			// After this removal, contactIds holds only ids that no longer appear in the provider.
			// Those are the items evicted from itemsById.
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
		} catch (Throwable localThrowable) {
		}
	}

	/**
	 * Runs on message 3. It compares each raw contact's version with the last seen one and reloads
	 * only when something differs. On the first run versionsById is empty, so every row counts as
	 * changed.
	 */
	final void refreshChanges() {
		Cursor localCursor = null;
		ArrayList localArrayList1 = null;
		ArrayList localArrayList2 = null;
		SparseIntArray localSparseIntArray = null;
		SparseArray localSparseArray = null;
		try {
			localArrayList1 = new ArrayList();
			localArrayList2 = new ArrayList();
			localSparseIntArray = new SparseIntArray();
			localSparseArray = new SparseArray();
			localCursor = this.resolver
			        .query(ContactsContract.RawContacts.CONTENT_URI,
			                        ContactUris.CONTACT_VERSION_COLUMNS,
			                        "deleted = 0", null, "contact_id");
			localCursor.moveToFirst();
			while (!localCursor.isAfterLast()) {
				int i = localCursor.getInt(0);
				int j = localCursor.getInt(1);
				int k = localCursor.getInt(2);
				localArrayList1.add(i);
				localSparseIntArray.put(i, j);
				localSparseArray.put(i, String.valueOf(k));
				localCursor.moveToNext();
			}
			// deletedRawIds is reduced to raw ids that are no longer in the provider.
			this.deletedRawIds.removeAll(localArrayList1);
			if (this.deletedRawIds.size() > 0) {
				Iterator localIterator = this.deletedRawIds.iterator();
				while (localIterator.hasNext()) {
					int m = (int) (Integer) localIterator.next();
					int n = localSparseIntArray.get(m);
					ContactDataItem localContactDataItem2 = (ContactDataItem) this.itemsById.get(n);
					List localList = (List)this.idsByAccount.get(localContactDataItem2.getAccountName());
					if (localList != null) {
						localList.remove(localContactDataItem2);
					}
					this.starredContacts.remove(localContactDataItem2);
					this.contacts.remove(localContactDataItem2);
					this.itemsById.remove(n);
					this.versionsById.remove(m);
					postRefresh(true, true);
				}
			}
			Iterator localIterator2 = localArrayList1.iterator();
			while (localIterator2.hasNext()) {
				int i1 = (int) (Integer) localIterator2.next();
				String str1 = (String) localSparseArray.get(i1);
				String str2 = (String) this.versionsById.get(i1);
				if (!str1.equals(str2)) {
					localArrayList2.add(i1);
				}
			}
			if (localArrayList2.size() > 0) {
				loadRawContacts();
				loadPhoneNumbers();
				postRefresh(true, true);
			}
			// The snapshot is replaced even when nothing changed, so the next call compares
			// against this query.
			this.versionsById = localSparseArray;
		} finally {
			if (localCursor != null) {
				localCursor.close();
			}
		}
	}

	/**
	 * Builds the number-to-id map and the digit index in fresh maps, then swaps them in. Lookups
	 * see either the old maps or the complete new ones.
	 */
	private void loadPhoneNumbers() {
		Cursor localCursor = null;
		HashMap localHashMap1 = null;
		HashMap localHashMap2 = null;
		try {
			localHashMap1 = new HashMap();
			localHashMap2 = new HashMap();
			localCursor = this.resolver.query(
			        ContactsContract.Data.CONTENT_URI,
			        ContactUris.CONTACT_DATA_COLUMNS,
			        "mimetype = 'vnd.android.cursor.item/phone_v2'", null, "contact_id");
			if ((localCursor != null) && (localCursor.moveToFirst())) {
				localCursor.moveToFirst();
				while (!localCursor.isAfterLast()) {
					int i = localCursor.getInt(0);
					ContactDataItem localContactDataItem = (ContactDataItem) this.itemsById.get(i);
					if (localContactDataItem != null) {
						String str = localCursor.getString(1);
						// Dashes and spaces are removed before storing, so indexed numbers match
						// the separator-stripped form used by getItemByNumber.
						str = str.replace("-", "");
						str = str.replace(" ", "");
						if ((str != null) && (str.length() != 0)) {
							localHashMap1.put(str, i);
							indexNumber(localHashMap2, str);
							int type = localCursor.getInt(2);
							// Type 0 and any type outside 1..20 both become 2. Every stored number
							// therefore gets a type in 1..20.
							if (type == 0) {
								type = 2;
							}
							if ((localContactDataItem != null)
							        && ((type < 1) || (type > 20))) {
								type = 2;
							}
							ContactDataItem.PhoneNumber localPhoneNumber = new ContactDataItem.PhoneNumber();
							localPhoneNumber.number = str;
							localPhoneNumber.type = type;
							localContactDataItem.addPhone(localPhoneNumber);
						}
					}
					localCursor.moveToNext();
				}
				localCursor.close();
				// Cleared because cached -1 misses may now have a match in the new data.
				synchronized (this.lookupCache) {
					this.lookupCache.clear();
				}
				synchronized (this.digitIndex) {
					this.digitIndex.clear();
					this.digitIndex = localHashMap2;
					localHashMap2 = null;
				}
				synchronized (this.phoneToIds) {
					this.phoneToIds.clear();
					this.phoneToIds = localHashMap1;
					localHashMap1 = null;
				}
			}
		} catch (Throwable localThrowable) {
		}
	}

	private void indexNumber(HashMap paramHashMap, String paramString) {
		String str = lastDigits(paramString, digitBuffer);
		ArrayList localArrayList = (ArrayList) paramHashMap.get(str);
		if (localArrayList == null) {
			localArrayList = new ArrayList();
		}
		if (!localArrayList.contains(paramString)) {
			localArrayList.add(paramString);
			paramHashMap.put(str, localArrayList);
		}
	}

	private void loadPhotoIds() {
		Cursor localCursor = this.resolver
		        .query(ContactsContract.Contacts.CONTENT_URI,
		                ContactUris.PHOTO_COLUMNS, null, null,
		                "_id");
		if ((localCursor != null) && (localCursor.moveToFirst())) {
			localCursor.moveToFirst();
			for (; !localCursor.isAfterLast(); localCursor.moveToNext()) {
				int i = localCursor.getInt(0);
				ContactDataItem localContactDataItem = (ContactDataItem) this.itemsById.get(i);
				if (localContactDataItem == null) {
					continue;
				}
				localContactDataItem.mPhotoId = localCursor.getLong(1);
				// Any photo id below 1 is stored as -1, a single marker for "no photo".
				if (localContactDataItem.mPhotoId < 1L) {
					localContactDataItem.mPhotoId = -1L;
				}
				localContactDataItem.mHasPhone = localCursor.getInt(2);
			}
			localCursor.close();
			postRefresh(true, true);
		}
	}

	public void setShowNoPhone(boolean paramBoolean) {
		this.showNoPhone = paramBoolean;
		reloadAndNotify();
		GroupsDataCache.getInstance().setShowNoPhone(paramBoolean);
	}

	/**
	 * Rebuilds lists and refreshes at once. The call-log step is deferred by 2 s, and message 4
	 * removes its own queued copies, so a burst of calls ends in one rebuild.
	 */
	public void reloadAndNotify() {
		rebuildVisibleLists();
		postRefresh(true, true);
		Message localMessage = new Message();
		localMessage.what = 4;
		this.workHandler.sendMessageDelayed(localMessage, 2000L);
	}

	/**
	 * Recomputes contacts and starredContacts from enabled accounts only. With no enabled
	 * accounts, both lists are emptied. Nothing happens until loadRawContacts has created
	 * idsByAccount.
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
					SparseIntArray localSparseIntArray = new SparseIntArray();
					List localList1 = new ArrayList();
					List localList2 = new ArrayList();
					Iterator localIterator1 = this.enabledAccounts.keySet()
					        .iterator();
					while (localIterator1.hasNext()) {
						String str = (String) localIterator1.next();
						List localList3 = (List) this.idsByAccount.get(str);
						if (localList3 != null) {
							Iterator localIterator2 = localList3.iterator();
							while (localIterator2.hasNext()) {
								long longValue = (Long) localIterator2.next();
								int i = (int) longValue;
								// A contact reached through more than one enabled account is added
								// once.
								if (localSparseIntArray.get(i) <= 0) {
									ContactDataItem localContactDataItem = (ContactDataItem) this.itemsById.get(i);
									if ((localContactDataItem != null)
									        && ((!this.showNoPhone) || (localContactDataItem.mHasPhone != 0))) {
										localSparseIntArray.put(i, i);
										localList1.add(localContactDataItem);
										Iterator localIterator3 = this.starredIds
										        .iterator();
										while (localIterator3.hasNext()) {
											if ((Long) localIterator3.next() != longValue) {
												continue;
											}
											localList2.add(localContactDataItem);
											break;
										}
									}
								}
							}
						}
					}
					Collections.sort(localList2);
					Collections.sort(localList1);
					this.starredContacts.clear();
					this.contacts.clear();
					this.starredContacts.addAll(localList2);
					this.contacts.addAll(localList1);
					// pendingContacts keeps the full visible list for the next notifyCallLog
					// search-tree rebuild.
					this.pendingContacts.clear();
					this.pendingContacts.addAll(localList1);
					localSparseIntArray.clear();
					localList1.clear();
					return;
				}
				this.starredContacts.clear();
				this.contacts.clear();
				return;
			}
		} catch (Throwable localThrowable) {
		}
	}

	/**
	 * Rebuilds T9 search trees from the pending list, then asks the dialer to read the call log and
	 * tells the open screens that the contacts data has been read.
	 */
	final void notifyCallLog() {
		if (this.pendingContacts != null) {
			SearchTreeManager.getInstance().rebuildTrees(this.pendingContacts);
			this.pendingContacts.clear();
			MmsApp.getApplication().sendBroadcast(new Intent("com.jb.zerodialer.ACTION_START_READ_CALLLOG"));
			MmsApp.getApplication().sendBroadcast(new Intent("com.jb.zerodialer.ACTION_DATA_READ_FINISHED"));
		}
	}

	private void refreshAccounts() {
		if (this.accountInfos != null) {
			this.accountInfos.clear();
		}
		this.accountInfos = loadAccountList();
	}

	private void registerObservers() {
		this.contactObserver = new ContactsChangeObserver(this, this.mainHandler);
		this.groupObserver = new ContactsDataObserver(this, this.mainHandler);
		this.resolver.registerContentObserver(ContactUris.CONTACTS_URI, true, this.contactObserver);
		this.resolver.registerContentObserver(ContactUris.PHONES_URI, true, this.contactObserver);
		this.resolver.registerContentObserver(ContactUris.GROUPS_URI, true, this.groupObserver);
	}

	/**
	 * Clears and refills enabledAccounts as a side effect. Accounts whose type contains "sim" are
	 * skipped, as are names containing "phone" or "pcsc". The fixed "SIM" entry is inserted at 0
	 * and then "Phone" at 0, so the list always starts Phone, SIM, followed by the real accounts
	 * in order.
	 */
	public ArrayList loadAccountList() {
		if (this.enabledAccounts == null) {
			this.enabledAccounts = new HashMap();
		}
		this.enabledAccounts.clear();
		Account[] arrayOfAccount = AccountManager.get(MmsApp.getApplication()).getAccounts();
		ArrayList localArrayList = new ArrayList();
		int i = 0;
		while (i < arrayOfAccount.length) {
			Account localAccount = arrayOfAccount[i];
			if ((localAccount.type != null)
			        && (localAccount.type.contains("sim"))) {
				i++;
				continue;
			}
			if ((localAccount.name == null)
			        || ((!localAccount.name.toLowerCase().contains("phone")) && (!localAccount.name.toLowerCase().contains("pcsc")))) 
			{
				ContactEntry localContactEntry1 = new ContactEntry();
				localContactEntry1.accountType = localAccount.type;
				localContactEntry1.lookupKey = localAccount.name;
				localContactEntry1.phoneNumber = localAccount.name;
				if (!containsAccount(localArrayList,
				        localContactEntry1.lookupKey)) {
					if (MmsConfig.getBooleanPref(MmsApp.getApplication(), localContactEntry1.lookupKey)) {
						this.enabledAccounts.put(localContactEntry1.lookupKey,
						        localContactEntry1.lookupKey);
					}
					localArrayList.add(localContactEntry1);
				}
			}
			i++;
		}
		ContactEntry localContactEntry2 = new ContactEntry();
		localContactEntry2.lookupKey = "SIM";
		localContactEntry2.phoneNumber = "SIM";
		localArrayList.add(0, localContactEntry2);
		if (MmsConfig.getBooleanPref(MmsApp.getApplication(), localContactEntry2.lookupKey)) {
			this.enabledAccounts.put(localContactEntry2.lookupKey, localContactEntry2.lookupKey);
		}

		ContactEntry localContactEntry0 = new ContactEntry();
		localContactEntry0.lookupKey = "Phone";
		localContactEntry0.phoneNumber = MmsApp.getApplication().getString(R.string.account_mobile);
		localArrayList.add(0, localContactEntry0);
		if (MmsConfig.getBooleanPref(MmsApp.getApplication(), localContactEntry0.lookupKey)) {
			this.enabledAccounts.put(localContactEntry0.lookupKey, localContactEntry0.lookupKey);
		}
		return localArrayList;
	}

	/**
	 * Reloads the account list from AccountManager on every call, which also resets
	 * enabledAccounts.
	 */
	public boolean hasAccount(String paramString) {
		Iterator localIterator = loadAccountList().iterator();
		do {
			if (!localIterator.hasNext()) {
				return false;
			}
		} while (!((ContactEntry) localIterator.next()).lookupKey
		        .equals(paramString));
		return true;
	}

	/**
	 * Removes the contacts from memory and refreshes before the provider delete runs, so the UI
	 * updates at once. If the delete affects no rows, the removed items are put back.
	 */
	public synchronized boolean deleteContacts(List paramList) {
		setBusy(true);
		ArrayList localArrayList = new ArrayList();
		Iterator localIterator = paramList.iterator();
		while (localIterator.hasNext()) {
			int m = (Integer) localIterator.next();
			ContactDataItem localContactDataItem = getItem(m);
			if (localContactDataItem != null) {
				localArrayList.add(localContactDataItem);
			}
		}
		removeFromCaches(paramList);
		postRefresh(true, true);
		String str = joinIds(paramList);
		int i = resolver.delete(ContactsContract.RawContacts.CONTENT_URI, "contact_id IN (" + str + ")", null);
		if (i > 0) {
			localArrayList.clear();
		} else {
			addToCaches(localArrayList);
		}
		setBusy(false);
		return i > 0;
	}	

	public synchronized byte[] getPhotoBlob(long paramLong) {
		Cursor localCursor = null;
		String str = "_id=" + paramLong;
		try {
			localCursor = this.resolver.query(
			        ContactsContract.Data.CONTENT_URI,
			        this.photoProjection, str, null, null);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		byte[] arrayOfByte = null;
		if ((localCursor != null) && (localCursor.moveToFirst())) {
			arrayOfByte = localCursor.getBlob(1);
			localCursor.close();
		}
		return arrayOfByte;
	}

	/**
	 * Cancels any pending starred update, so only the last call within 500 ms is applied on the
	 * worker thread. arg1 carries the starred flag as 1 or 0.
	 */
	public void scheduleStarredUpdate(List contacts, boolean paramBoolean) {
		this.workHandler.removeMessages(5);
		Message localMessage = new Message();
		localMessage.what = 5;
		if (paramBoolean) {
			localMessage.arg1 = 1;
		} else {
			localMessage.arg1 = 0;
		}
		localMessage.obj = contacts;
		this.workHandler.sendMessageDelayed(localMessage, 500);
	}

	/**
	 * Updates memory first, then writes the starred column. On zero rows or an exception, the
	 * captured items are added back to the starred lists.
	 */
	public synchronized void setStarred(List contacts, boolean paramBoolean) {
		setBusy(true);
		ArrayList localArrayList = new ArrayList();
		Iterator localIterator = contacts.iterator();
		while (localIterator.hasNext()) {
			int m = (Integer) localIterator.next();
			ContactDataItem localContactDataItem = getItem(m);
			if (localContactDataItem != null) {
				localArrayList.add(localContactDataItem);
			}
			if (paramBoolean) {
				if (this.starredIds != null) {
					this.starredIds.add(Long.valueOf(m));
				}
				if (this.starredContacts != null) {
					this.starredContacts.add(localContactDataItem);
				}
			}  else {
				if (this.starredIds != null) {
					this.starredIds.remove(Long.valueOf(m));
				}
				if (this.starredContacts != null) {
					this.starredContacts.remove(localContactDataItem);
				}
			}
		}
		reloadAndNotify();
		String contactsIdsStr = joinIds(contacts);
		ContentValues contentValues = new ContentValues();
		if (paramBoolean) {
			contentValues.put("starred", Integer.valueOf(1));
		}  else {
			contentValues.put("starred", Integer.valueOf(0));
		}
		try {
			int n = this.resolver.update(ContactsContract.Contacts.CONTENT_URI, contentValues, "_id IN ("+ contactsIdsStr + ")", null);
			if (n > 0) {
				localArrayList.clear();
			} else {
				Iterator localIterator1 = localArrayList.iterator();
				while (localIterator1.hasNext()) {
					ContactDataItem localContactDataItem = (ContactDataItem) localIterator1.next();
					if (localContactDataItem != null) {
						this.starredIds.add(localContactDataItem.getId());
						this.starredContacts.add(localContactDataItem);
					}
				}
				reloadAndNotify();
			}
		} catch (Exception localException) {
			Iterator localIterator2 = localArrayList.iterator();
			while (localIterator2.hasNext()) {
				ContactDataItem contactDataItem = (ContactDataItem) localIterator2.next();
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
	 * Reads the contact's photo stream in one read, sized by available(). Returns null when no
	 * stream opens.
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

	private void removeFromCaches(List paramList) {
		Iterator localIterator = paramList.iterator();
		while (localIterator.hasNext()) {
			int i = (int) (Integer) localIterator.next();
			ContactDataItem localContactDataItem = getItem(i);
			this.contactIds.remove(Long.valueOf(i));
			this.starredIds.remove(Long.valueOf(i));
			this.itemsById.remove(i);
			this.contacts.remove(localContactDataItem);
			this.starredContacts.remove(localContactDataItem);
		}
	}

	/**
	 * Restores items removed by deleteContacts and then rebuilds the visible lists from itemsById
	 * and idsByAccount.
	 */
	private void addToCaches(ArrayList arrayList) {
		Iterator localIterator = arrayList.iterator();
		while (localIterator.hasNext()) {
			ContactDataItem localContactDataItem = (ContactDataItem) localIterator.next();
			this.itemsById.put((int) localContactDataItem.getId(), localContactDataItem);
			this.contactIds.add(localContactDataItem.getId());
			if (localContactDataItem.getIsStarted() == 1) {
				this.starredIds.add(localContactDataItem.getId());
			}
		}
		this.contacts.addAll(arrayList);
		this.starredContacts.addAll(arrayList);
		reloadAndNotify();
	}

	/**
	 * Builds a quoted IN list, e.g. [3, 7] gives "'3','7'". Every "-" is removed, so [-7] gives
	 * "'7'". Returns null for a null or empty list.
	 */
	public static String joinIds(List paramList) {
		String str = null;
		if ((paramList != null) && (paramList.size() != 0)) {
			StringBuilder localStringBuilder = new StringBuilder();
			int i = 0;
			while (i < paramList.size()) {
				if (i != 0) {
					localStringBuilder.append(",");
				}
				localStringBuilder.append("'" + paramList.get(i) + "'");
				i++;
			}
			str = localStringBuilder.toString().replace("-", "");
		}
		return str;
	}

	/**
	 * Matches by exact lookupKey. A null or empty list matches nothing.
	 */
	public static boolean containsAccount(List paramList, String paramString) {
		if ((paramList == null) || (paramList.size() == 0)) {
			return false;
		}
		Iterator localIterator = paramList.iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				return false;
			}
			if (!((ContactEntry) localIterator.next()).lookupKey
			        .equals(paramString)) {
				continue;
			}
			return true;
		}
	}

	public boolean isEnabled(String paramString) {
		synchronized (this.enabledAccounts) {
			int i = this.enabledAccounts.get(paramString) != null ? 1 : 0;
			if (i != 0) {
				return true;
			}
			return false;
		}
	}

	public void removeEnabled(String paramString) {
		synchronized (this.enabledAccounts) {
			this.enabledAccounts.remove(paramString);
		}
	}

	public void clearEnabled() {
		this.enabledAccounts.clear();
	}

	public void addEnabled(String paramString) {
		this.enabledAccounts.put(paramString, paramString);
	}

	/**
	 * True only when every account in accountInfos, including the fixed Phone and SIM entries, is
	 * enabled.
	 */
	public boolean allEnabled() {
		return this.enabledAccounts.size() == (this.accountInfos == null ? 0 : this.accountInfos.size());
	}

	public void setBusy(boolean paramBoolean) {
		this.busy = paramBoolean;
	}
}
