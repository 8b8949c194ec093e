package com.jb.zerocontacts.intercept.model;

import com.jb.zerocontacts.intercept.greendao.Property;

/**
 * Properties of entity PhoneNumEntry.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class PhoneNumEntryDao$Properties {

	/**
	 * Ordinals 0 to 9 must equal the column positions in createTable and readEntity.
	 */
	public final static Property Id = new Property(0, Long.class, "id", true,
			"_id");
	/**
	 * _PHONE_NUMBER is UNIQUE, so a query on it matches at most one row.
	 */
	public final static Property _phoneNumber = new Property(1, String.class,
			"_phoneNumber", false, "_PHONE_NUMBER");
	public final static Property _category = new Property(2, Integer.class,
			"_category", false, "_CATEGORY");
	public final static Property _name = new Property(3, String.class, "_name",
			false, "_NAME");
	public final static Property _tag = new Property(4, String.class, "_tag",
			false, "_TAG");
	public final static Property _phoneLoc = new Property(5, String.class,
			"_phoneLoc", false, "_PHONE_LOC");
	public final static Property _cloudNote = new Property(6, String.class,
			"_cloudNote", false, "_CLOUD_NOTE");
	/**
	 * Typed Boolean here while stored as INTEGER 0 or 1.
	 */
	public final static Property _isIntercept = new Property(7, Boolean.class,
			"_isIntercept", false, "_IS_INTERCEPT");
	public final static Property _isUploaded = new Property(8, Boolean.class,
			"_isUploaded", false, "_IS_UPLOADED");
	public final static Property _markType = new Property(9, Integer.class,
			"_markType", false, "_MARK_TYPE");
}
