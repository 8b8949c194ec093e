/*
 * Plain data holder for one tag and its settings: an on flag, a self-definition flag, a mark type,
 * an icon URL and a fun type. Only the tag is meant to be non-null; every other field may stay
 * null. The constructors set nothing, only the tag, or every field at once.
 */
package com.jb.zerocontacts.intercept.model;

public class TagEntry {

    /** Not-null value. */
    private String _tag;
    /**
     * Boolean and Integer wrappers are used, so null can mean not set, which differs from false or
     * 0.
     */
    private Boolean _isOn;
    private Boolean _isSelfDifinition;
    private Integer _markType;
    private String _tagIconUrl;
    private Integer _funType;

    public TagEntry() {
    }

    /**
     * All settings stay null until their setters are called.
     */
    public TagEntry(String _tag) {
        this._tag = _tag;
    }

    /**
     * The arguments are assigned in the order the fields are declared.
     */
    public TagEntry(String _tag, Boolean _isOn, Boolean _isSelfDifinition, Integer _markType, String _tagIconUrl, Integer _funType) {
        this._tag = _tag;
        this._isOn = _isOn;
        this._isSelfDifinition = _isSelfDifinition;
        this._markType = _markType;
        this._tagIconUrl = _tagIconUrl;
        this._funType = _funType;
    }

    /** Not-null value. */
    public String get_tag() {
        return _tag;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void set_tag(String _tag) {
        this._tag = _tag;
    }
     
    public Boolean get_isOn() {
        return _isOn;
    }

    public void set_isOn(Boolean _isOn) {
        this._isOn = _isOn;
    }

    public Boolean get_isSelfDifinition() {
        return _isSelfDifinition;
    }

    public void set_isSelfDifinition(Boolean _isSelfDifinition) {
        this._isSelfDifinition = _isSelfDifinition;
    }
     
    public Integer get_markType() {
        return _markType;
    }

    public void set_markType(Integer _markType) {
        this._markType = _markType;
    }
     
    public String get_tagIconUrl() {
        return _tagIconUrl;
    }

    public void set_tagIconUrl(String _tagIconUrl) {
        this._tagIconUrl = _tagIconUrl;
    }
     
    public Integer get_funType() {
        return _funType;
    }

    public void set_funType(Integer _funType) {
        this._funType = _funType;
    }
}
