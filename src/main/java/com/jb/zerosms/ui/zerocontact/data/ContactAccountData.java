/*
 * Holds, for each account type, a list of RawContactEntry records and a list of ids, with one
 * shared instance per type created on first request. Lookups by raw id match either on account
 * type, allowing phone-number-style equality, or on exact account name. Exceptions inside lookups
 * are caught and reported as not found. The lists are handed out directly and can be swapped, so
 * callers share them and may change them.
 */
package com.jb.zerosms.ui.zerocontact.data;

import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ContactAccountData {

	/**
	 * Static map from account type to instance; null is a valid HashMap key, so a null type gets
	 * its own instance.
	 */
	private static HashMap instances = new HashMap();
	
	private ArrayList rawContacts = null;
	private List contactIds = null;

	private ContactAccountData() {
		rawContacts = new ArrayList();
		contactIds = new ArrayList();
	}

	public static ContactAccountData getInstance(String accountType) {
		ContactAccountData account = (ContactAccountData) instances.get(accountType);
		if (account == null) {
			account = new ContactAccountData();
			instances.put(accountType, account);
		}
		
		return account;
	}

	public void addRawContact(long rawContactId, String accountType, String accountName) {
		RawContactEntry info = findMatchingRawContact(rawContactId, accountType);
		if (info == null) {
			info = new RawContactEntry();
			info.rawId = rawContactId;
			info.accountType = accountType;
			info.accountName = accountName;
			this.rawContacts.add(info);
			// The raw id goes into contactIds too, so that list holds raw ids alongside ids added
			// through addContactId.
			this.contactIds.add(rawContactId);
		}
	}
	
	public void addContactId(long contactId) {
		// contactIds is null only after setContactIds(null).
		if (this.contactIds != null) {
			this.contactIds.add(contactId);
		}
	}
	
	public void removeRawContact(long rawContactId, String accountType, String accountName) {
		RawContactEntry info = findMatchingRawContact(rawContactId, accountType);
		if (info != null) {
			this.rawContacts.remove(info);
			// The long is boxed to Long, so this calls remove(Object) and drops the first equal
			// id, not the element at that index.
			this.contactIds.remove(rawContactId);
		}
	}

	public void removeFirstRawContact(long rawContactId, String accountName) {
		RawContactEntry info = findRawContact(rawContactId, accountName);
		if (info != null) {
			this.rawContacts.remove(info);
			this.contactIds.remove(rawContactId);
		}
	}
	
	public void removeContactId(long contactId) {
		if (this.contactIds != null) {
			this.contactIds.remove(contactId);
		}
	}
	
	public int getRawContactCount() {
		return rawContacts.size();
	}
	
	public int getContactIdCount() {
		return contactIds.size();
	}
	
	public boolean hasRawContact(long rawContactId, String accountType) {
		RawContactEntry info = findMatchingRawContact(rawContactId, accountType);
		return info != null;
	}
	
	public boolean containsRawContact(long rawContactId, String accountName) {
		RawContactEntry info = findRawContact(rawContactId, accountName);
		return info != null;
	}
	
	public boolean containsContactId(long contactId) {
		boolean bRet = false;
		try {
			for (Iterator iterator = contactIds.iterator(); iterator.hasNext();) {
				// Unboxing a null element throws, and the catch turns that into false.
				if (contactId == (Long)iterator.next()) {
					bRet = true;
					break;
				}
			}
		} catch (Exception e) {
		}
		return bRet;
	}
	
	public void setContactIds(List contactIds) {
		this.contactIds = contactIds;
	}
	
	public void clear() {
		rawContacts.clear();
		contactIds.clear();
	}
	
	private RawContactEntry findRawContact(long rawContactId, String accountName) {
		try {
			for (Iterator iterator = rawContacts.iterator(); iterator.hasNext();) {
				RawContactEntry findInfo = (RawContactEntry) iterator.next();
				
				// An entry with a null accountName throws here, and the catch makes the whole
				// search return null.
				if (findInfo.rawId == rawContactId && findInfo.accountName.equals(accountName)) {
					return findInfo;
				}
			}
		} catch (Exception e) {}

		return null;
	}
	
	private RawContactEntry findMatchingRawContact(long rawContactId, String accountType) {
		try {
			int listSize = rawContacts.size();
			// Searches from the end, so with duplicates the most recently added entry is found.
			for (int i = listSize - 1; i >= 0; --i) {
				RawContactEntry findInfo = (RawContactEntry) rawContacts.get(i);
				if (findInfo.rawId == rawContactId && accountNameMatches(findInfo.accountType, accountType)) {
					return findInfo;
				}
			}
		} catch (Exception e) {}

		return null;
	}
	
	/**
	 * Two nulls match and one null never matches; otherwise equal strings match, and unequal ones
	 * still match when PhoneNumberUtils.compare treats them as the same number.
	 */
	private boolean accountNameMatches(String curName, String newName) {
		boolean matches = true;
		if (curName == null && newName == null) {
		} else if (curName == null && newName != null) {
			matches = false;
		} else if (curName != null && newName == null) {
			matches = false;
		} else if (!curName.equals(newName)) {
			if (!PhoneNumberUtils.compare(curName, newName)) {
				matches = false;
			}
		}

		return matches;
	}

	public ArrayList getRawContacts() {
		// Returns the live list, so changes made by the caller affect this instance.
		return rawContacts;
	}
	
	public List getContactIds() {
		return contactIds;
	}
	
	public void addRawContacts(ArrayList rawContacts) {
		if (rawContacts != null) {
			for (RawContactEntry item : (ArrayList<RawContactEntry>)rawContacts) {
				// RawContactEntry does not override equals, so contains skips only the same
				// object; added items are not put into contactIds.
				if (!this.rawContacts.contains(item)) {
					this.rawContacts.add(item);
				}
			}
		}
	}
}
