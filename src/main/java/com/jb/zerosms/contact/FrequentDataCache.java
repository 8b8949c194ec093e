/*
 * Keeps an in-memory list of up to 30 frequently contacted people, built from the last 30 days of
 * SMS and call log rows and saved as a semicolon-joined number string in the default shared
 * preferences. Refresh requests become messages handled on a background HandlerThread. That thread
 * either restores the saved numbers or rescans both providers, and results pass through the recent
 * list into the sorted, trimmed contacts list. Notify tasks and the contacts content observer run
 * on the main looper, and readers get deep copies taken under the contacts lock.
 */
package com.jb.zerosms.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import android.provider.Telephony.Sms;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.data.Contact;
import com.jb.zerosms.data.SmsMmsDbManager;
import com.jb.zerosms.ui.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FrequentDataCache {
	private static FrequentDataCache instance;
	private final static int loadWhat = 1;
	private final static int reloadWhat = 2;
	private Context context;
	List listeners;
	AsyncTaskHandler handler;
	/**
	 * Sorted result list, capped at 30; it is locked on its own monitor whenever it is cleared,
	 * merged or copied.
	 */
	private List contacts;
	/**
	 * Staging list filled by a restore or rescan; mergeRecentIntoContacts moves its items into
	 * contacts and then empties it.
	 */
	private List recent;
	private Handler mainHandler;
	private FrequentDataObserver observer;
	private FrequentDataCache(Context context) {
		this.contacts = new ArrayList();
		this.recent = new ArrayList(30);
		this.context = context.getApplicationContext();
		this.listeners = new ArrayList();
		// Restoring and rescanning both run on this thread's looper, so they happen one at a time
		// and off the main thread.
		HandlerThread thread = new HandlerThread("frequest");
		thread.start();
		this.handler = new AsyncTaskHandler(this,
				thread.getLooper());
		this.mainHandler = new Handler(Looper.getMainLooper());
		// The observer gets the main-thread handler, and the true flag also watches descendant
		// URIs of the contacts URI.
		this.observer = new FrequentDataObserver(this, this.mainHandler);
		this.context
				.getContentResolver().registerContentObserver(
						ContactsContract.Contacts.CONTENT_URI, true,
						this.observer);
	}
	/**
	 * Created lazily with the application context; synchronized so concurrent first calls build
	 * only one instance and one worker thread.
	 */
	public static synchronized FrequentDataCache getInstance() {
		if (instance == null) {
			FrequentDataCache.instance = new FrequentDataCache(
					MmsApp.getApplication());
		}
		return instance;
	}
	public void addListener(FrequentDataListener listener) {
		synchronized (this.listeners) {
			// Clearing first means only the most recently added listener is kept.
			this.listeners.clear();
			this.listeners.add(listener);
			return;
		}
	}
	public void removeListener(
			FrequentDataListener listener) {
		synchronized (this.listeners) {
			this.listeners.remove(listener);
			return;
		}
	}
	private void postNotifyTask(boolean enabled) {
		// The task always runs on the main looper, whichever thread posts it.
		this.mainHandler.post(new FrequentNotifyTask(this, enabled));
	}
	/**
	 * Items are deep-copied while the contacts lock is held, so callers never share item objects
	 * with the cache.
	 */
	public ArrayList getContacts() {
		synchronized (this.contacts) {
			ArrayList copy = copyItems(this.contacts);
			return copy;
		}
	}
	private ArrayList copyItems(List items) {
		ArrayList copies = new ArrayList(items.size());
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			ContactDataItem copy = ((ContactDataItem) iterator
					.next()).deepCopy();
			copies.add(copy);
		}
		return copies;
	}
	/**
	 * The what code picks the operation and the boolean travels in obj; the message is handled on
	 * the worker thread.
	 */
	private void sendMessage(int what, boolean reload) {
		Message msg = this.handler.obtainMessage();
		msg.what = what;
		msg.obj = Boolean.valueOf(reload);
		msg.sendToTarget();
	}
	/**
	 * With reloadNow a full rescan is queued and the reload flag is ignored; otherwise the saved
	 * list is restored and reload decides whether a rescan follows.
	 */
	public void requestRefresh(boolean reload, boolean reloadNow) {
		if (reloadNow)
			sendMessage(reloadWhat, false);
		else
			sendMessage(loadWhat, reload);
	}
	private void saveToPreferences() {
		StringBuffer numbers = new StringBuffer();
		if ((this.contacts != null) && (this.contacts.size() > 0)) {
			Iterator iterator = this.contacts.iterator();
			while (iterator.hasNext()) {
				ContactDataItem item = (ContactDataItem) iterator
						.next();
				numbers.append(item.getNumber());
				numbers.append(";");
			}
		}
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this.context);
		// Each number adds a separator, so a value of three characters or fewer, such as "12;", is
		// not saved and an empty string is written instead.
		if (numbers.length() > 3) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("frequent_key", numbers.toString()).commit();
		} else {
			prefs.edit().putString("frequent_key", "").commit();
		}
	}
	private void loadFromPreferences(boolean reload) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this.context);
		String saved = prefs.getString("frequent_key",
				"");
		String[] numbers = null;
		// split drops the trailing empty piece, so "111;222;" gives two numbers; short values are
		// treated as empty, matching the save rule.
		if ((saved != null) && (saved.length() > 3))
			numbers = saved.split(";");
		if ((numbers != null) && (numbers.length > 0)) {
			String[] stored = numbers;
			int i = stored.length;
			for (int j = 0; j < i; j++) {
				String number = stored[j];
				ContactDataItem item = createContactItem(number);
				// Numbers that no longer resolve to a named contact are skipped.
				if (item != null)
					addIfAbsent(this.recent, item);
				// Merging and posting a notify task happen once for each stored number, not once
				// per restore.
				mergeRecentIntoContacts();
				postNotifyTask(true);
			}
			if (reload)
				reloadContacts();
		} else {
			// Nothing usable was saved, so the providers are scanned whatever reload says.
			reloadContacts();
		}
	}
	final void reloadContacts() {
		// The check time is written before the queries, so it changes even when the scan then
		// fails.
		Prefs.getCommonPreferences(context).edit().putLong("pref_key_last_check_frequent_time", System.currentTimeMillis()).commit();
		Cursor smsCursor = null;
        Cursor callCursor = null;
        try {
            smsCursor = querySmsCursor();
            callCursor = queryCallLogCursor();
            List list = new ArrayList();
            Map infoMap = new LinkedHashMap();
            Map positionMap = new LinkedHashMap();
            // SMS rows come first, oldest first, then calls, newest first. The linked maps keep
            // the order in which each key is first seen across both, and that order decides which
            // 30 numbers are taken.
            collectCursor(list, infoMap, positionMap, smsCursor);
            collectCursor(list, infoMap, positionMap, callCursor);
            refreshFromMaps(infoMap, positionMap);
        } catch (Exception e) {
            e.printStackTrace();
            postNotifyTask(true);
        } finally {
            if (smsCursor != null)
                smsCursor.close();
            if (callCursor != null)
                callCursor.close();
        }
	}
	

    // messages from the last 30 days
    private Cursor querySmsCursor() {
        String[] projection = getSmsProjection();
        String[] selectionArgs = new String[]{Long.valueOf(System.currentTimeMillis() - 2592000000L).toString()};
        return SmsMmsDbManager.query(context, Sms.CONTENT_URI, projection, "date>?", selectionArgs, "date asc", 0);
    }

    // calls from the last 30 days
    private Cursor queryCallLogCursor() {
        String[] projection = new String[]{"_id", CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE, "new", CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.CACHED_NUMBER_LABEL};
        String[] selectionArgs = new String[]{Long.valueOf(System.currentTimeMillis() - 2592000000L).toString()};
        return context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, "date>= ?", selectionArgs, "date DESC");
    }

    private String[] getSmsProjection() {
        // The locked column is requested only on API level 5 and above, so the array has 9 slots
        // there and 8 otherwise.
        String[] projection = new String[(Build.VERSION.SDK_INT >= 5 ? 9 : 8)];
        projection[0] = "_id";
        projection[1] = "address";
        projection[2] = "date";
        projection[3] = "read";
        projection[4] = "status";
        projection[5] = "type";
        projection[6] = "reply_path_present";
        projection[7] = "body";
        if (Build.VERSION.SDK_INT >= 5) {
            projection[8] = "locked";
        }
        if (0 != 0) {
            projection[9] = null;
        }
        return projection;
    }

	private void refreshFromMaps(Map infoMap, Map positionMap) {
        // Both lists are emptied so the rescan replaces earlier results instead of adding to them.
        recent.clear();
        synchronized (contacts) {
            contacts.clear();
        }
        int count = 0;
        Iterator iter = infoMap.entrySet().iterator();
        // count follows recent.size(), not entries visited, so keys with a null item or a number
        // already present do not use up the 30 slots.
        while (iter.hasNext() && count < 30) {
            Map.Entry entry = (Map.Entry) iter.next();
            String number = (String) entry.getKey();
            ContactDataItem item = (ContactDataItem) entry.getValue();
            if (item != null) {
                // The count is how many rows of either cursor fell under this key; for example 3
                // texts and 2 calls give 5.
                item.setMessageCount(((List) positionMap.get(number)).size());
                addIfAbsent(recent, item);
                count = recent.size();
            }
        }
        mergeRecentIntoContacts();
        postNotifyTask(true);
        // Saving comes after the merge, so the stored numbers are the sorted, trimmed list.
        saveToPreferences();
	}

	private void collectCursor(List numberList, Map infoMap, Map positionMap,
			Cursor cursor) {
		 // Column 1 is address in the SMS projection and number in the call log projection.
		 cursor.moveToFirst();
	        while (!cursor.isAfterLast()) {
	            String number = cursor.getString(1);
	            // group entries by the last 7 digits of the number
	            if (number != null && number.length() > 6) {
	                // For example "+15551234567" becomes "1234567"; numbers of seven or fewer
	                // characters stay whole.
	                number = number.substring(number.length() - 7);
	            }
	            if (!numberList.contains(number)) {
	                numberList.add(number);
	                // The item is built from the full address, while the map key is the shortened
	                // form.
	                ContactDataItem item = createContactItem(cursor.getString(1));
	                if (item != null) {
	                    infoMap.put(number, item);
	                }
	                positionMap.put(number, new ArrayList());
	            }
	            ((List) positionMap.get(number)).add(Integer.valueOf(cursor.getPosition()));
	            cursor.moveToNext();
	        }
	}

	/**
	 * Items whose number is already present are not added again. After sorting with
	 * MessageCountComparator, entries from index 30 on are dropped. Returns how many items were
	 * added.
	 */
	private int mergeRecentIntoContacts() {
        int count = 0;
        synchronized (contacts) {
            count = 0 + addAllUnique(contacts, recent);
            recent.clear();
            Collections.sort(contacts, new MessageCountComparator(this));
            for (int i = contacts.size() - 1; i >= 30; i--) {
                contacts.remove(i);
            }
        }
        return count;
    }
	
	private int addIfAbsent(List list,
			ContactDataItem item) {
		ContactDataItem existing = findByNumber(list,
				item.getFirstPhone().number);
		if (existing == null) {
			list.add(item);
		}
		// Returns 1 when the item was added and 0 when its number was already present, so callers
		// can sum the results.
		return existing == null ? 1 : 0;
	}
	
	private int addAllUnique(List target, List source) {
		int added = 0;
		Iterator iterator = source.iterator();
		while (iterator.hasNext()) {
			ContactDataItem item = (ContactDataItem) iterator
					.next();
			added += addIfAbsent(target, item);
			// Stops once the target holds 30, leaving the remaining source items out.
			boolean full = target.size() >= 30;
			if (full)
				break;
		}
		return added;
	}

	private ContactDataItem createContactItem(String address) {
		Contact contact = null;
		contact = Contact.getContact(address,true);
		ContactDataItem item= null;
		if (contact != null) {
			String number = contact.getNumber();
			// Blank numbers, addresses containing @ and contacts without a name give null.
			if (number != null && number.trim().length() != 0 && number.indexOf("@") == -1 && !contact.hasNoName()) {
				String name = contact.getDisplayName();
				item = new ContactDataItem();
				item.setName(name);
				ContactDataItem.PhoneNumber phoneNumber = new ContactDataItem.PhoneNumber();
				phoneNumber.number=number;
				phoneNumber.type = 0;
				item.addPhone(phoneNumber);
				item.setCallLog(false);
			}

		}
		return item;
	}

	private ContactDataItem findByNumber(List contactDataItems, String number) {
		// A null or blank number matches nothing; otherwise PhoneNumberUtils.compare lets
		// differently formatted forms of one number match, and the first match is returned.
		if (number != null && number.trim().length() != 0) {
			Iterator iterator = contactDataItems.iterator();
			ContactDataItem.PhoneNumber phoneNumber;
			while (iterator.hasNext()) {
				ContactDataItem contactDataItem = (ContactDataItem) iterator.next();
				phoneNumber = contactDataItem.getFirstPhone();
				if (phoneNumber != null && phoneNumber.number != null && (PhoneNumberUtils.compare(number, phoneNumber.number))) {

					return contactDataItem;
				}
			}
		}
		return null;

	}

	static class AsyncTaskHandler extends Handler {
		final FrequentDataCache cache;
		/**
		 * Binds to the calling thread's looper; the cache itself uses the constructor that takes a
		 * looper.
		 */
		public AsyncTaskHandler(FrequentDataCache cache) {
			this.cache = cache;
		}
		public AsyncTaskHandler(FrequentDataCache cache,
				Looper looper) {
			super(looper);
			this.cache = cache;
		}
		@Override
		public void handleMessage(Message msg) {
			boolean reload;
			switch (msg.what) {
			// Unknown codes are ignored.
			default:
				break;
			case loadWhat:
				if ((msg.obj != null)
						&& (msg.obj instanceof Boolean)) {
					reload = ((Boolean) msg.obj).booleanValue();
				} else {
					// A load message without a Boolean payload defaults to reload true, so a
					// rescan follows the restore.
					reload = true;
				}
				this.cache.loadFromPreferences(reload);
				break;
			case reloadWhat:
				this.cache.reloadContacts();
				break;
			}
		}
	}
}
