/*
 * Holds one row of the interceptPhoneNums table as read and written by PhoneNumEntryDao, and can
 * also travel in an Android Parcel or be copied with clone. writeToParcel and the Parcel
 * constructor must handle the fields in the same order. id and _category keep null across a Parcel
 * round trip, but both Boolean flags come back as false when they were null.
 */
package com.jb.zerocontacts.intercept.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 黑白名单表
 */
public class PhoneNumEntry implements Parcelable,Cloneable{
	public static int version = 1;
	
    private Long id;
    private String _phoneNumber;
    private Integer _category;
    private String _name;
    private String _tag;
    private String _phoneLoc;
    private String _cloudNote;
    private Boolean _isIntercept;
    private Boolean _isUploaded;
    /**
     * A primitive int, so it defaults to 0 and can never be null.
     */
    private int _markType;

    public PhoneNumEntry() {
    }

    public PhoneNumEntry(Long id) {
        this.id = id;
    }

    /**
     * The second argument, _version, is stored as the phone number; the argument order matches the
     * one PhoneNumEntryDao.readEntity uses.
     */
    public PhoneNumEntry(Long id, String _version, Integer _category, String _name, String _tag, String _phoneLoc, String _cloudNote, Boolean _isIntercept, Boolean _isUploaded, int type) {
        this.id = id;
        this._phoneNumber = _version;
        this._category = _category;
        this._name = _name;
        this._tag = _tag;
        this._phoneLoc = _phoneLoc;
        this._cloudNote = _cloudNote;
        this._isIntercept = _isIntercept;
        this._isUploaded = _isUploaded;
        this._markType = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String get_phoneNumber() {
        return _phoneNumber;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void set_phoneNumber(String _version) {
        this._phoneNumber = _version;
    }
     
    public Integer get_category() {
        return _category;
    }

    public void set_category(Integer _category) {
        this._category = _category;
    }
     
    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }
     
    public String get_tag() {
        return _tag;
    }

    public void set_tag(String _tag) {
        this._tag = _tag;
    }
     
    public String get_phoneLoc() {
        return _phoneLoc;
    }

    public void set_phoneLoc(String _phoneLoc) {
        this._phoneLoc = _phoneLoc;
    }
     
    public String get_cloudNote() {
        return _cloudNote;
    }

    public void set_cloudNote(String _cloudNote) {
        this._cloudNote = _cloudNote;
    }
     
    /**
     * A null flag reads as false, and because the return type is primitive, PhoneNumEntryDao
     * always stores 0 or 1 for this column, never NULL.
     */
    public boolean get_isIntercept() {
    	return this._isIntercept != null ? _isIntercept : false;
    }

    public void set_isIntercept(Boolean _isIntercept) {
        this._isIntercept = _isIntercept;
    }
     
    /**
     * Unlike get_isIntercept, this can return null, which PhoneNumEntryDao stores as a NULL
     * column.
     */
    public Boolean get_isUploaded() {
        return _isUploaded;
    }

    public void set_isUploaded(Boolean _isUploaded) {
        this._isUploaded = _isUploaded;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// id and _category are written as values so that null survives the round trip;
		// a null Boolean flag below is written as false.
		dest.writeValue(id);
		dest.writeString(_phoneNumber);
		dest.writeValue(_category);
		dest.writeString(_name);
		dest.writeString(_tag);
		dest.writeString(_phoneLoc);
		dest.writeString(_cloudNote);
		// Each flag is written as a one-element array, which the Parcel constructor reads back
		// into an array of length 1.
		dest.writeBooleanArray(new boolean[]{get_isIntercept()});
		dest.writeBooleanArray(new boolean[]{_isUploaded != null && _isUploaded});
		dest.writeInt(_markType);
	}
	/**
	 * The raw Creator hands every Parcel to the Parcel constructor below.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public PhoneNumEntry createFromParcel(Parcel source) {
			return new PhoneNumEntry(source);
		}

		@Override
		public PhoneNumEntry[] newArray(int size) {
			return new PhoneNumEntry[size];
		}

	};

	/**
	 * Fields are read back in exactly the order writeToParcel wrote them; any reordering would
	 * shift every later field.
	 */
	public PhoneNumEntry(Parcel source) {
		this.id = (Long) source.readValue(Long.class.getClassLoader());
		this._phoneNumber = source.readString();
		this._category = (Integer) source.readValue(Integer.class.getClassLoader());
		this._name = source.readString();
		this._tag = source.readString();
		this._phoneLoc = source.readString();
		this._cloudNote = source.readString();
		boolean [] temp = new boolean[1]; 
		source.readBooleanArray(temp);
		// After unparceling, both flags are non-null because the arrays hold primitive booleans.
		this._isIntercept = temp[0];
		boolean [] temp2 = new boolean[1]; 
		source.readBooleanArray(temp2);
		this._isUploaded = temp2[0];
		this._markType = source.readInt();
	}

	public int get_markType() {
		return _markType;
	}

	public void set_markType(int _markType) {
		this._markType = _markType;
	}
	@Override
	public PhoneNumEntry clone() {
		// The class implements Cloneable, so super.clone returns a field-by-field copy; the copy
		// shares references, but every reference field holds an immutable Long, String, Integer or
		// Boolean.
		PhoneNumEntry phoneNumEntry = null;
		try {
			phoneNumEntry = (PhoneNumEntry)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return phoneNumEntry;
	}
}
