package com.jb.zerocontacts.intercept.model;

import com.jb.zerocontacts.intercept.greendao.Property;

/**
 * Properties of entity TagEntry.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class TagEntryDao$Properties {

    /**
     * The first argument is the column index used by the DAO's cursor reads and bindings.
     */
    public final static Property _tag = new Property(0, String.class, "_tag", true, "_TAG");
    public final static Property _isOn = new Property(1, Boolean.class, "_isOn", false, "_IS_ON");
    public final static Property _isSelfDifinition = new Property(2, Boolean.class, "_isSelfDifinition", false, "_IS_SELF_DIFINITION");
    public final static Property _markType = new Property(3, Integer.class, "_markType", false, "_MARK_TYPE");
    /**
     * This one is flagged as a primary key although the table's only primary key is _TAG.
     */
    public final static Property _tagIconUrl = new Property(4, String.class, "_tagIconUrl", true, "_TAG_ICON_URL");
    public final static Property _funType = new Property(5,Integer.class,"_funType",false,"_FUN_TYPE");
}
