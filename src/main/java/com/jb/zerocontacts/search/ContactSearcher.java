/*
 * Finds contacts for a search term and returns them as RawContact objects in the order they were
 * found, from three sources in CallDataManager. Contact and call-log hits come back as integer
 * positions into the list that SearchTreeManager built its trees from. The searcher caches that
 * list until invalidate() is called. Contact hits are copied into new RawContact objects,
 * de-duplicated by id and by a name-plus-phones key, and scored by matchPinyin, which keeps only
 * hits that start on an initial letter. Call-log and SMS hits are tagged with a mode and have
 * their matched phone substrings recorded by matchText. SMS hits index getAllContacts() instead.
 */
package com.jb.zerocontacts.search;

import android.text.TextUtils;
import android.util.SparseArray;

import com.jb.zerocontacts.contact.DataItem;
import com.jb.zerocontacts.contact.RawContact;
import com.jb.zerocontacts.main.CallDataManager;
import com.jb.zerocontacts.t9.search.MatchEntry;
import com.jb.zerocontacts.t9.search.SearchTreeManager;
import com.jb.zerosms.contact.ContactDataItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ContactSearcher {
	public static boolean enabled = false;
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	public volatile static ContactSearcher instance;
	private List contacts = null;
	/**
	 * Insertion order is kept, so contact hits precede call-log hits, which precede SMS hits; it
	 * is cleared and reused by every search call.
	 */
	private Set results = new LinkedHashSet();
	/**
	 * Starts true so the first search loads the contact list.
	 */
	private boolean dirty = true;
	/**
	 * Positions in the cached list already added during the current search.
	 */
	HashSet matchedIds = new HashSet();
	/**
	 * Name-and-phones keys already added during the current search, so two list entries with
	 * identical name and numbers give one result.
	 */
	HashSet matchedKeys = new HashSet();

	private ContactSearcher() {

	}

	public static ContactSearcher getInstance() {
		if (instance == null) {
			synchronized (ContactSearcher.class) {
				if (instance == null) {
					instance = new ContactSearcher();
				}
			}
		}
		return instance;
	}
	
	private void matchPinyin(String text, RawContact contact) {
		String str = contact.name.value;
		if (contact.extras != null) {
			contact.extras.clear();
		}
		if (contact.sparseValues != null) {
			contact.sparseValues.clear();
		}
		if (!TextUtils.isEmpty(str)) {
			// Of the name's patterns that contain the term, the loop keeps the one with the
			// earliest match position, preferring the shortest pattern seen so far. The pattern
			// length starts capped at 100.
			ArrayList pinyinList = SearchTreeManager.getInstance().getPatternsForName(str);
			if (pinyinList != null) {
				int i, position = -1, l = 100, currentLen = 0;
				String s = null, _s;
				int len = text.length();
				int ll = str.length();
				for (i = 0; i < pinyinList.size(); i++) {
					int index = ((String) pinyinList.get(i)).indexOf(text);
					int ik = ((String) pinyinList.get(i)).length();
					// A pattern matching later than the best position so far is ignored, even if
					// it is shorter.
					if (index != -1 && (index <= position || position == -1)) {
						if (ik < l) {
							l = ik;
							_s = (String) pinyinList.get(i);
							s = _s;
						}
						currentLen = index;
						position = currentLen;
					}
				}
				if (position != -1) {
					// primaryPhone is replaced to carry the matched entry's key, not a phone
					// number.
					contact.primaryPhone = new DataItem();
					contact.deleted = false;
					contact.hidden = true;
					MatchEntry entry = SearchTreeManager.getInstance().getMatchEntry(s, contact.id);
					int L = entry.getKey().length();
					// textMask has one slot per key character and numberMask one per name
					// character.
					MatchInfo mi = new MatchInfo(0, position, L, ll);
					contact.primaryPhone.value = entry.getKey();
					// J is where the term starts in the chosen pattern. The first loop walks the
					// key up to J. ptr tracks the name character reached and ptr2 counts positions
					// with a number bit.
					int J = s.indexOf(text);
					int sp = -1;
					int ptr = -1;
					int m = 0;
					int ptr2 = 0;
					// ptr advances for each unmatched key character or each initial of a matched
					// syllable. A key space that has no space in the name undoes the advance.
					for (i = 0; i < J; i++) {
						if (!entry.getMatchBits().get(i))
							ptr++;
						else {
							if (entry.getInitialBits().get(i))
								ptr++;
						}
						if (!entry.getMatchBits().get(i)) {
							if (entry.getKey().charAt(i) == ' '
									&& ptr < ll
									&& str.charAt(ptr) != ' ')
								ptr--;
						}
						if (entry.getNumberBits().get(i)) {
							ptr2++;
						}
					}
					// From J on, number-bit positions are skipped until ptr2 reaches J, then up to
					// len of them are marked. sp records the first marked key position.
					for (i = J; i < L; i++) {
						if (entry.getNumberBits().get(i) && m < len) {
							if (ptr2 < J) {
								ptr2++;
								if (!entry.getMatchBits().get(i)) {
									ptr++;
								} else {
									if (entry.getInitialBits().get(i)) {
										ptr++;
									}
								}
							} else {
								mi.textMask[i] = 1;
								if(sp == -1) {
									sp = i;
								}
								m++;
								if (!entry.getMatchBits().get(i)) {
									ptr++;
									mi.numberMask[ptr] = 1;
								} else {
									if (entry.getInitialBits().get(i)) {
										ptr++;
										mi.numberMask[ptr] = 1;
									}
								}
							}
						} else {
							if (!entry.getMatchBits().get(i)) {
								ptr++;
								if (entry.getKey().charAt(i) == ' ' && ptr < ll
										&& str.charAt(ptr) != ' ')
									ptr--;
							}
						}
					}
					// Example: match position 0, shortest pattern length 6, name length 2, term
					// length 1 gives 1*10000 + 7*100 + 2 = 10702. When the term is at least as
					// long as the name, the name length is subtracted instead.
					if (len >= ll) {
						contact.sortKey = (currentLen + 1) * 10000 + (l + 1)
								* 100 - ll;
					} else {
						contact.sortKey = (currentLen + 1) * 10000
								+ (l + 1) * 100 + ll;
					}
					// a match must start on an initial letter, otherwise it is rejected
					if(sp == -1 || (sp >= 0 && !entry.getInitialBits().get(sp))) {
						contact.sortKey = -1;
					}
					
					if(contact.extras == null) {
						contact.extras = new ArrayList();
						contact.extras.add(mi);
					} else {
						contact.extras.clear();
						contact.extras.add(mi);
					}
				}
			}
		}

	}
	/**
	 * Sets deleted true and version to source. For each phone containing the text, it stores an
	 * IndexRange under the phone's index: phone "13800" and text "80" give start 2, end 4. If
	 * phones is null, the contact is left untouched.
	 */
	private void matchText(String text, RawContact contact, int source) {
		if(contact.phones != null) {
			int position;
			if (contact.extras != null) {
				contact.extras.clear();
			}
			if (contact.sparseValues == null) {
				contact.sparseValues = new SparseArray();
			} else {
				contact.sparseValues.clear();
			}
			int size = contact.phones.size();
			contact.deleted = true;
			contact.version = source;
			int len = text.length();
			for (int i = 0; i < size; i++) {
				position = ((DataItem) contact.phones.get(i)).value.indexOf(text);
				// sparseValues was just created or cleared, so this lookup starts empty for each
				// index.
				IndexRange range = (IndexRange) contact.sparseValues.get(i);
				if (position != -1) {
					if (range == null) {
						range = new IndexRange(position, position + len);
						contact.sparseValues.put(i, range);
					} else {
						range.start = position;
						range.end  = position + len;
					}
				}
				
			}
		}
		
	}

	/**
	 * Makes the next search reload the list from SearchTreeManager.
	 */
	public void invalidate() {
		dirty = true;
	}

	/*
	 * Searches contacts first; call logs and messages are searched too when
	 * no contact matched or the term has at least three characters.
	 */
	public ArrayList search(String term, char type) {
		// Term length 0 or 1 uses contact limit 50 and call-log limit 30. Length 2 uses -1 and 50.
		// Longer terms pass -1 for both.
		int limit = 50, callLogLimit = -1;
		results.clear();
		if (term.length() <= 1) {
			callLogLimit = 30;
		} else if (term.length() <= 2) {
			limit = -1;
			callLogLimit = 50;
		} else {
			limit = -1;
		}
		// The contact list is reloaded only after invalidate(); before the first tree build search
		// returns null instead of an empty list.
		if (contacts == null || dirty) {
			// The list the trees were built from, since result ids are positions in it.
			List list = SearchTreeManager.getInstance().getContacts();
			if(list != null) {
				contacts = list;
			} else {
				return null;
			}
			dirty = false;
		}
		matchedIds.clear();
		matchedKeys.clear();
		final StringBuilder sb = new StringBuilder();
			int contactsCount = 0;
			Collection contactResult = CallDataManager.getInstance()
			.searchContacts(term, limit);
			if (contactResult != null) {
				Iterator iterator = contactResult.iterator();
				while (iterator.hasNext()) {
					Integer id = (Integer) iterator.next();
					if(matchedIds.contains(id)) {
						continue;
					}
					ContactDataItem item = (ContactDataItem) contacts.get(id
							.intValue());
					// A fresh RawContact is built per hit, so the scoring fields matchPinyin
					// writes do not touch the cached list entry.
					RawContact contact = toRawContact(item);
					// The key is the name followed by each phone, each ending in "&", e.g.
					// "Li&123&456&".
					sb.setLength(0);
					sb.append(contact.name.value);
					sb.append("&");
					if(contact.phones != null) {
						for (int i = 0; i < contact.phones.size(); i++) {
							sb.append(((DataItem) contact.phones.get(i)).value);
							sb.append("&");
						}
					}
					String uid = sb.toString();
					if (!matchedKeys.contains(uid)) {
						matchPinyin(term, contact);
						// A negative sortKey marks a rejected hit. Its key is not recorded, so a
						// later id with the same key is scored again.
						if(contact.sortKey >= 0) {
							contactsCount++;
							results.add(contact);
							matchedKeys.add(uid);
							matchedIds.add(id);
						}
					}
				
				}
			}
				
		// contactsCount counts only accepted contact hits, so rejected ones still allow the
		// call-log and SMS searches.
		if ((contactsCount) == 0 || term.length() >= 3) {
			Collection callLogResult = CallDataManager.getInstance()
			.searchCallLogs(term, callLogLimit);
			if (callLogResult != null) {
				Iterator iterator = callLogResult.iterator();
				while (iterator.hasNext()) {
					Integer id = (Integer) iterator.next();
					if(matchedIds.contains(id)) {
						continue;
					}
					ContactDataItem item = (ContactDataItem) contacts.get(id
							.intValue());
					RawContact contact = toRawContact(item);
					sb.setLength(0);
					sb.append(contact.name.value);
					sb.append("&");
					if(contact.phones != null) {
						for (int i = 0; i < contact.phones.size(); i++) {
							sb.append(((DataItem) contact.phones.get(i)).value);
							sb.append("&");
						}
					}
					String uid = sb.toString();
					if (!matchedKeys.contains(uid)) {
						// Call-log hits are added without a score; only their phone match ranges
						// are recorded.
						matchText(term, contact, RawContact.MODE_SIM);
						results.add(contact);
						matchedKeys.add(uid);
						matchedIds.add(id);
					}
				
				}
			}
		}
		if ((contactsCount) == 0 || term.length() >= 3) {
			Collection smsResult = CallDataManager.getInstance().searchSms(
					term, callLogLimit);
			// SMS ids index this list, not the cached one, and are not checked against matchedIds
			// or matchedKeys.
			ArrayList contactList = CallDataManager.getInstance()
					.getAllContacts();
			if (smsResult != null) {
				for (Iterator iterator = smsResult.iterator(); iterator
						.hasNext();) {
					Integer contactId = (Integer) iterator.next();

					RawContact contact = (RawContact) contactList
							.get(contactId.intValue());
					contact.version = RawContact.MODE_SERVER;
					matchText(term, contact, RawContact.MODE_SERVER);
					results.add(contact);
				}
			}
		}
		// Returns a new list, since results is cleared on the next call.
		return new ArrayList(results);
	}

	/**
	 * Copies id, name and every phone number; each phone gets subtype 2.
	 */
	private RawContact toRawContact(ContactDataItem item) {
		RawContact rc = new RawContact();
		rc.id = (int) item.getId();
		rc.name = new DataItem();
		rc.name.value = item.getName();
		rc.phones = new ArrayList();
		ArrayList phones = item.getPhones();
		Iterator iterator = phones.iterator();
		while (iterator.hasNext()) {
			ContactDataItem.PhoneNumber number = (ContactDataItem.PhoneNumber) iterator
					.next();
			DataItem p2 = new DataItem();
			p2.value = number.number;
			p2.subtype = 2;
			rc.phones.add(p2);
		}
		return rc;
	}
}
