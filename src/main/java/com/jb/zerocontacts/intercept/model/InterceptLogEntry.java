/*
 * Holds one intercept-log row as plain mutable fields that InterceptLogEntryDao fills from cursors
 * and writes back to the log table. Boxed types let any column be null when a row leaves it unset.
 */
package com.jb.zerocontacts.intercept.model;

public class InterceptLogEntry {
	private Long id; // id
	private String _phoneNumber; // 拦截的电话号码
	private Integer _category; // 号码的种类
	private Long _date; // 拦截日期
	private String _phoneLocation; // 号码的归属地
	/**
	 * The helper's unread count and getAllUnreadLogs both select rows where this equals 1.
	 */
	private Integer _isRead; // 未读标志
	private String _name;// 电话的名字
	private String _cloudNote; // 号码的云标签
	private String _tag; // 号码的本地标签
	private Integer _sim;

	public static int version = 1;

	public InterceptLogEntry() {
	}

	/**
	 * Sets only the key; every other field stays null.
	 */
	public InterceptLogEntry(Long id) {
		this.id = id;
	}

	/**
	 * The arguments follow the column order in the helper's getInterceptLogClolumns list, with
	 * _sim added last.
	 */
	public InterceptLogEntry(Long id, String _phoneNumber, Integer _category, Long _date, String _phoneLocation,
			Integer _isRead, String _name, String _cloudNote, String _tag, Integer _sim) {
		this.id = id;
		this._phoneNumber = _phoneNumber;
		this._category = _category;
		this._date = _date;
		this._phoneLocation = _phoneLocation;
		this._isRead = _isRead;
		this._name = _name;
		this._cloudNote = _cloudNote;
		this._tag = _tag;
		this._sim = _sim;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String get_phoneNumber() {
		return _phoneNumber;
	}

	public void set_phoneNumber(String _phoneNumber) {
		this._phoneNumber = _phoneNumber;
	}

	public Integer get_category() {
		return _category;
	}

	public void set_category(Integer _category) {
		this._category = _category;
	}

	public Long get_date() {
		return _date;
	}

	public void set_date(Long _date) {
		this._date = _date;
	}

	public String get_phoneLocation() {
		return _phoneLocation;
	}

	public void set_phoneLocation(String _phoneLocation) {
		this._phoneLocation = _phoneLocation;
	}

	public Integer get_isRead() {
		return _isRead;
	}

	public void set_isRead(Integer _isRead) {
		this._isRead = _isRead;
	}

	public String get_name() {
		return _name;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	public String get_cloudNote() {
		return _cloudNote;
	}

	public void set_cloudNote(String _cloudNote) {
		this._cloudNote = _cloudNote;
	}

	public String get_tag() {
		return _tag;
	}

	public void set_tag(String _tag) {
		this._tag = _tag;
	}

	public Integer get_sim() {
		return _sim;
	}

	public void set_sim(Integer _sim) {
		this._sim = _sim;
	}

}
