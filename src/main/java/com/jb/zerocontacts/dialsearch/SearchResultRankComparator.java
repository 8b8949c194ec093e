/*
 * Ranks dial-search rows so that a lower sortKey comes first. Equal keys fall back to String
 * ordering of the display name.
 */
package com.jb.zerocontacts.dialsearch;

import com.jb.zerocontacts.contact.RawContact;

import java.util.Comparator;

class SearchResultRankComparator implements Comparator {
	final DialSearchThread searchThread;

	SearchResultRankComparator(DialSearchThread searchThread) {
		this.searchThread = searchThread;
	}

	public int compare(Object lhs, Object rhs) {
		RawContact contact1 = (RawContact) lhs;
		RawContact contact2 = (RawContact) rhs;
		return compareRanks(contact1, contact2);
	}

	public int compareRanks(RawContact contact1, RawContact contact2) {
		// Subtraction gives the sign: sortKey 1000000 against 3000000 yields -2000000, so the
		// first contact is placed first.
		int result = contact1.sortKey - contact2.sortKey;
		return result == 0 ? contact1.name.value
				.compareTo(contact2.name.value) : result;
	}
}
