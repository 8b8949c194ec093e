/*
 * Orders contacts by their normalized name. A contact whose object, name or normalized value is
 * null sorts before any named contact, and two such contacts compare equal. Named contacts compare
 * by String ordering of the normalized value; for example, a nameless contact against one named
 * 'ann' returns -1.
 */
package com.jb.zerocontacts.dialsearch;

import com.jb.zerocontacts.contact.RawContact;

import java.util.Comparator;

class SearchResultNameComparator implements Comparator {
	final DialSearchThread searchThread;

	SearchResultNameComparator(DialSearchThread searchThread) {
		this.searchThread = searchThread;
	}

	public int compare(Object lhs, Object rhs) {
		RawContact contact1 = (RawContact) lhs;
		RawContact contact2 = (RawContact) rhs;
		return compareNames(contact1, contact2);
	}

	public int compareNames(RawContact contact1, RawContact contact2) {

		// Both missing are checked first so that the single-missing branches below can assume the
		// other side is present.
		if ((contact1 == null || contact1.name == null || contact1.name.normalizedValue == null)
				&& (contact2 == null || contact2.name == null || contact2.name.normalizedValue == null)) {
			return 0;
		} else {
			if (contact1 == null || contact1.name == null
					|| contact1.name.normalizedValue == null) {
				return -1;
			} else if (contact2 == null || contact2.name == null
					|| contact2.name.normalizedValue == null) {
				return 1;
			}
			return contact1.name.normalizedValue
					.compareTo(contact2.name.normalizedValue);
		}
	}
}
