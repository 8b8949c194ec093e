package com.jb.zerosms.contact;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.jb.zerosms.data.AvatarCache;
import com.jb.zerosms.data.AvatarCallback;
import com.jb.zerosms.util.BitmapUtil;
import com.jb.zerosms.util.search.SearchableContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One contact of the contacts cache: id, name, account, numbers and the sort fields PinyinTools
 * fills. A type-3 item is a letter (section) row. The photo loads on the avatar thread and the
 * listeners hear of it through onUpdate.
 */
public class ContactDataItem extends SearchableContact implements Comparable, Parcelable, AvatarCallback {

	public static final Parcelable.Creator CREATOR = new ContactDataItemCreator();

	/** Photo data row id; -1 means no photo. */
	public long mPhotoId = -1;
	/** 0 means the contact has no number. */
	public int mHasPhone;

	private long id;
	private String name = "";
	private long rowContactId;
	private int isStarted;
	private String accountName;
	private String accountType;
	private ArrayList<PhoneNumber> phones = new ArrayList<PhoneNumber>();
	private String sortKey;
	private String pinyin;
	private String firstLetters;
	private int type;
	private int messageCount;
	private boolean callLog;
	/** Held weakly, so the cached contact keeps no closed screen or its rows alive. */
	private Set<ContactUpdateListener> listeners = Collections.newSetFromMap(new WeakHashMap<ContactUpdateListener, Boolean>());

	public static class PhoneNumber {
		public String number;
		/** Phone.TYPE_* */
		public int type;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public long getRowContactId() {
		return rowContactId;
	}

	public void setRowContactId(int rowContactId) {
		this.rowContactId = rowContactId;
	}

	/** 1 means starred. */
	public int getIsStarted() {
		return isStarted;
	}

	public void setIsStarted(int isStarted) {
		this.isStarted = isStarted;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public ArrayList<PhoneNumber> getPhones() {
		return phones;
	}

	/** A number already held is not added again, since reloads add the numbers anew. */
	public void addPhone(PhoneNumber phone) {
		for (PhoneNumber p : phones) {
			if (p.number.equals(phone.number)) {
				return;
			}
		}
		phones.add(phone);
	}

	@Override
	public PhoneNumber getFirstPhone() {
		return phones.isEmpty() ? null : phones.get(0);
	}

	public PhoneNumber getFirstNumber() {
		return getFirstPhone();
	}

	/** The first number, or "" when there is none. */
	public String getNumber() {
		return phones.isEmpty() ? "" : phones.get(0).number;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	@Override
	public String getFirstLetters() {
		return firstLetters;
	}

	public void setFirstLetters(String firstLetters) {
		this.firstLetters = firstLetters;
	}

	@Override
	public String getSearchField() {
		return name;
	}

	/** Never empty: pinyin, else sort key, else name, else "#". */
	public String getCanonicalPinyin() {
		for (String s : new String[] { pinyin, sortKey, name }) {
			if (s != null && s.length() > 0) {
				return s;
			}
		}
		return "#";
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public void setCallLog(boolean callLog) {
		this.callLog = callLog;
	}

	/** A copy with its own list of numbers and no listeners. */
	public ContactDataItem deepCopy() {
		ContactDataItem c = new ContactDataItem();
		c.id = id;
		c.name = name;
		c.rowContactId = rowContactId;
		c.isStarted = isStarted;
		c.accountName = accountName;
		c.accountType = accountType;
		c.phones.addAll(phones);
		c.sortKey = sortKey;
		c.pinyin = pinyin;
		c.firstLetters = firstLetters;
		c.type = type;
		c.messageCount = messageCount;
		c.callLog = callLog;
		c.mPhotoId = mPhotoId;
		c.mHasPhone = mHasPhone;
		return c;
	}

	/** Holders register again on every bind, so a listener is held once. */
	public void addListener(ContactUpdateListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public Drawable getAvatar(Context context, Drawable def) {
		return getAvatar(context, def, true);
	}

	/**
	 * The cached photo, or def while the photo loads; the listeners hear when it has loaded.
	 */
	public Drawable getAvatar(Context context, Drawable def, boolean showPhoto) {
		if (!showPhoto || mPhotoId <= 0) {
			return def;
		}
		BitmapDrawable avatar = AvatarCache.getAvatar("photo:" + mPhotoId, this);
		return avatar != null ? avatar : def;
	}

	@Override
	public BitmapDrawable getAvatarFromDB() {
		return BitmapUtil.decodeDrawable(ContactCacheManager.getInstance().getContactsCache().getPhotoBlob(mPhotoId));
	}

	@Override
	public void loadAvatarFinish() {
		ArrayList<ContactUpdateListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<ContactUpdateListener>(listeners);
		}
		for (ContactUpdateListener l : copy) {
			l.onUpdate(this);
		}
	}

	/** By sort key; keys starting with "#" sort last. */
	@Override
	public int compareTo(Object another) {
		String a = sortKey == null ? "" : sortKey;
		String b = ((ContactDataItem) another).sortKey;
		b = b == null ? "" : b;
		if (a.startsWith("#") != b.startsWith("#")) {
			return a.startsWith("#") ? 1 : -1;
		}
		return a.compareTo(b);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeLong(mPhotoId);
		dest.writeInt(phones.size());
		for (PhoneNumber p : phones) {
			dest.writeString(p.number);
			dest.writeInt(p.type);
		}
	}

	public void readFromParcel(Parcel in) {
		id = in.readLong();
		name = in.readString();
		mPhotoId = in.readLong();
		for (int i = in.readInt(); i > 0; i--) {
			PhoneNumber p = new PhoneNumber();
			p.number = in.readString();
			p.type = in.readInt();
			phones.add(p);
		}
	}
}
