package com.jb.zerosms.util.search;

import com.jb.zerosms.contact.ContactDataItem;

/**
 * What the contact-list search matches: the first number, the search field (the name), the
 * first letters and the pinyin of the name.
 */
public abstract class SearchableContact {

	public abstract ContactDataItem.PhoneNumber getFirstPhone();

	public abstract String getSearchField();

	public abstract String getFirstLetters();

	public abstract String getPinyin();
}
