package com.jb.zerocontacts.intercept.model;

import com.jb.zerocontacts.intercept.greendao.Property;

/**
 * Properties of entity InterceptLogEntry.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class InterceptLogEntryDao$Properties {

	/**
	 * Property ordinals 0 to 9 must equal the column positions used in createTable and readEntity;
	 * the last argument is the SQL column name.
	 */
	public final static Property Id = new Property(0, Long.class, "id", true,
			"_id");
	/**
	 * Column _PHONE_NUMBER is NOT NULL and indexed, so equality queries on it can use the index.
	 */
	public final static Property _phoneNumber = new Property(1, String.class,
			"_phoneNumber", false, "_PHONE_NUMBER");
	/**
	 * Category is also indexed in createTable.
	 */
	public final static Property _category = new Property(2, Integer.class,
			"_category", false, "_CATEGORY");
	public final static Property _date = new Property(3, Long.class, "_date",
			false, "_DATE");
	public final static Property _phoneLocation = new Property(4, String.class,
			"_phoneLocation", false, "_PHONE_LOCATION");
	public final static Property _isRead = new Property(5, Integer.class,
			"_isRead", false, "_IS_READ");
	public final static Property _name = new Property(6, String.class, "_name",
			false, "_NAME");
	public final static Property _cloudNote = new Property(7, String.class,
			"_cloudNote", false, "_CLOUD_NOTE");
	public final static Property _tag = new Property(8, String.class, "_tag",
			false, "_TAG");
	public final static Property _sim = new Property(9, Integer.class, "_sim",
			false, "_SIM");
}
