/*
 * Holds one contact row for lists and search: display and search strings, the first phone, the id
 * and a sort key. Items are ordered by sort key, and keys that start with "#" always sort after
 * all other keys.
 */
package com.jb.zerosms.ui.contacts;

import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.util.search.SearchableContact;

public class ContactItem extends SearchableContact implements Comparable {
	
    public String pinyin;
	public String  searchField;
	public ContactDataItem.PhoneNumber firstPhone;
	@Override
	public ContactDataItem.PhoneNumber getFirstPhone() {
		return firstPhone;
	}

	public String  firstLetters;
	@Override
	public String  getSearchField() {
		return searchField;
	}

	@Override
	public String  getFirstLetters() {
		return firstLetters;
	}
	@Override
	public String getPinyin() {
		return pinyin;
	}

	public long contactId ;
	
	public String sortName ;
	
	public String sortKey ;
	
	@Override
	public int compareTo(Object obj) {
		ContactItem _item = (ContactItem)obj ;
		return this.compareWith(_item);
	}//End compareTo
	
	/**
	 * Keys "#2" and "B" give 1, so the "#" item goes last. Two "#" keys compare as whole keys. Two
	 * "@" keys compare by sortName instead. A null item gives -1.
	 */
	public int compareWith(ContactItem item){
		int result = -1 ;
		if ( item != null ) {
			if ( this.sortKey.startsWith("#") && item.sortKey.startsWith("#")) {
				result = this.sortKey.compareTo(item.sortKey);
			} else if ( this.sortKey.startsWith("#")) {
				result = 1 ;
			} else if ( item.sortKey.startsWith("#")) {
				result = -1 ;
			} else if ( this.sortKey.startsWith("@") && item.sortKey.startsWith("@")) {
				result = this.sortName.compareTo(item.sortName) ;
			} else {
				result = this.sortKey.compareTo(item.sortKey);
			}//End if
		}//End if
		
		return result ;
	}//End compareWith
	
	public int itemType = 1 ;

}//End class
