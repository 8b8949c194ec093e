/*
 * Holds one contact's number and names, and acts as the AvatarCallback that loads its photo for
 * AvatarCache. contactStore, set by initialize, serves getContact and invalidateCache, so
 * initialize must run before either. A content observer registered there reports contact changes.
 * Two static listener lists hear about cache clears and finished avatar loads.
 */
package com.jb.zerosms.data;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Contacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import android.provider.Telephony.Mms;
import com.jb.zerosms.contact.ContactUris;
import com.jb.zerosms.util.BitmapUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class Contact implements AvatarCallback {
	/**
	 * Guarded by synchronizing on the set itself; loadAvatarFinish iterates over a copy.
	 */
	static final HashSet changeListeners = new HashSet();
	private static ArrayList cacheClearListeners = new ArrayList();
	/**
	 * Its handler uses the main looper, so onChange runs on the main thread.
	 */
	private static final ContentObserver contactObserver = new ContactChangeObserver(new Handler(Looper.getMainLooper()));
	public static ContactStore contactStore;
	String displayName;
	private boolean formatted;
	boolean isDirty;
	boolean isLoaded;
	boolean isVisible;
	String label;
	String name;
	private String nameAndNumber;
	String number;
	String personName;
	long personId;
	int personType;
	private String phoneticName;
	String photoUri;
	private String sortKey;
	int sourceType;
	boolean useAvatarCache;

	/**
	 * Null is ignored. The list has no lock.
	 */
	public static void addCacheClearListener(CacheClearListener listener) {
		if (listener != null) {
			cacheClearListeners.add(listener);
		}

	}

	public static void removeCacheClearListener(CacheClearListener listener) {
		cacheClearListeners.remove(listener);
	}

	/**
	 * Listeners are called in the order they were added, and null entries are skipped.
	 */
	public static void notifyCacheClear() {
		int i = 0;
		int j = cacheClearListeners.size();
		while (i < j) {
			CacheClearListener listeners = (CacheClearListener) cacheClearListeners.get(i);
			if (listeners != null) {
				listeners.onCacheCleared();
			}
			i++;
		}
	}

	public Contact() {
		super();
	}

	Contact(String number) {
		super();
		// name must be set before setNumber, which builds nameAndNumber from it; with name "" the
		// result is just the formatted number.
		this.name = "";
		this.setNumber(number);
		this.formatted = false;
		this.phoneticName = "";
		this.setSortKey("");
		this.label = "";
		this.personId = 0;
		this.sourceType = 0;
		this.isVisible = true;
		this.isDirty = false;
		this.photoUri = null;
	}


	@Override
	public String toString() {
		// Null fields print as the text "null"; hash is this instance's hashCode.
		Object[] args;
		args = new Object[6];
		args[0] = this.number;
		if (args[0] == null) {
			args[0] = "null";
		}
		args[1] = this.name;
		if (args[1] == null) {
			args[1] = "null";
		}
		args[2] = this.nameAndNumber;
		if (args[2] == null) {
			args[2] = "null";
		}
		args[3] = this.label;
		if (args[3] == null) {
			args[3] = "null";
		}
		args[4] = Long.valueOf(this.personId);
		args[5] = Integer.valueOf(hashCode());
		return String.format("{ number=%s, name=%s, nameAndNumber=%s, label=%s, person_id=%d, hash=%d }", args);
	}

	public static Contact getContact(String number, boolean lazyUpdate) {
		return contactStore.get(number, lazyUpdate);
	}

	public static void invalidateCache() {
		// Level 2 is Log.VERBOSE.
		if (Log.isLoggable("Contact", 2)) {
			logDebug("invalidateCache");
		}
		contactStore.invalidate();
	}

	static String nullToEmpty(String s) {
		if (s == null) {
			s = "";
		}
		return s;
	}

	/**
	 * Email addresses are kept as given; other numbers go through PhoneNumberUtils.formatNumber.
	 * An empty name, or a name equal to the number, yields only the formatted number. Otherwise
	 * name N and formatted number F give "N <F>".
	 */
	public static String formatName(String name1, String phone) {

		String number2;

		if (!Mms.isEmailAddress(phone)) {
			number2 = PhoneNumberUtils.formatNumber(phone);
		} else {
			number2 = phone;
		}
		if (TextUtils.isEmpty(name1) || name1.equals(phone)) {
			return number2;
		} else {
			return name1 + " <" + number2 + ">";
		}
	}

	public synchronized String getNumber() {
		return this.number;
	}

	public synchronized void setNumber(String s) {
		this.number = s;
		this.formatNames();
		this.formatted = true;
	}

	/**
	 * Falls back from name to displayName to number, so the result is null when name and
	 * displayName are empty and number is null.
	 */
	public synchronized String getDisplayName() {
		String s;
		if (!TextUtils.isEmpty(this.name)) {
			s = this.name;
		} else if (!TextUtils.isEmpty(this.displayName)) {
			s = this.displayName;
		} else {
			s = this.number;
		}
		return s;
	}

	public synchronized boolean hasNoName() {
		return TextUtils.isEmpty(this.name);
	}

	@Override
	public BitmapDrawable getAvatarFromDB() {
		byte[] data = ContactStore.loadAvatarData(personId);
		BitmapDrawable avatar = null;
		if (data != null) {
			avatar = BitmapUtil.decodeDrawable(data);
		}
		return avatar;
	}

	@Override
	public void loadAvatarFinish() {
		// The copy lets listeners add or remove themselves during onContactChanged without
		// disturbing the loop; the calls run on the avatar loader thread.
		HashSet changeListenersCopy;
		synchronized (changeListeners) {
			changeListenersCopy = (HashSet) changeListeners.clone();
		}
		
		for(Iterator iterator = changeListenersCopy.iterator(); iterator.hasNext();) {
			ContactListener changeListener = (ContactListener) iterator.next();
			changeListener.onContactChanged(this);
		}
	}

	public void setPhoneticName(String s) {
		this.phoneticName = s;
	}

	final void formatNames() {
		this.nameAndNumber = formatName(this.name, this.number);
	}

	public synchronized long getPersonId() {
		return this.personId;
	}

	public static void addContactListener(ContactListener listener) {
		synchronized (changeListeners) {
			changeListeners.add(listener);
		}
	}

	public static void removeContactListener(ContactListener listener) {
		synchronized (changeListeners) {
			changeListeners.remove(listener);
		}
	}

	/**
	 * With useAvatarCache off this always returns defaultDrawable. On a cache miss this contact is
	 * registered as the callback, and listeners get onContactChanged once the photo loads.
	 */
	public synchronized Drawable getAvatar(Context context, Drawable defaultDrawable) {
		BitmapDrawable avatar = null;
		if (useAvatarCache) {
			avatar = AvatarCache.getAvatar(number, this);
			if (avatar != null) {
				return avatar;
			}
		}
		
		return defaultDrawable;
	}

	/**
	 * True only if the number was tracked in AvatarCache.recentKeys.
	 */
	public boolean removeAvatarFromCache() {
		return AvatarCache.removeAvatar(number);
	}

	public static void initialize(Context c) {
		contactStore = new ContactStore(c);


		RecipientIdCache.init(c);

		// API level 5 and up observes the newer contacts URI, older platforms the legacy
		// Contacts.CONTENT_URI; both registrations include descendant URIs.
		if (Build.VERSION.SDK_INT  >= 5) {
			c.getContentResolver().registerContentObserver(ContactUris.CONTACTS_URI, true, contactObserver);
		} else {
			c.getContentResolver().registerContentObserver(Contacts.CONTENT_URI, true, contactObserver);
		}
	}



	static void logDebug(String s) {
		Log.d("Contact", s);
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

}
