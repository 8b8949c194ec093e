package com.jb.zerosms.util.search;

import com.jb.zerosms.contact.ContactDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Search of the contact lists: an entry matches when its name, its pinyin, the first letters of
 * its name or its first number contains the typed text, letters compared in lower case. The
 * result keeps the order of the list searched.
 */
public class ContactSearcher {

	public static List filter(List contacts, String text) {
		String key = text.trim().toLowerCase();
		ArrayList result = new ArrayList();
		for (Object o : contacts) {
			SearchableContact contact = (SearchableContact) o;
			ContactDataItem.PhoneNumber phone = contact.getFirstPhone();
			if (contains(contact.getSearchField(), key) || contains(contact.getPinyin(), key)
					|| contains(contact.getFirstLetters(), key)
					|| (phone != null && contains(phone.number.replaceAll("[ -]", ""), key))) {
				result.add(o);
			}
		}
		return result;
	}

	private static boolean contains(String field, String key) {
		return field != null && field.toLowerCase().contains(key);
	}
}
