/*
 * Holds one contact detail: kind selects the data row type that insertRawContact writes (for
 * example 3 email, 4 postal, 8 note), and subtype, label, value and primary fill that row.
 */
package com.jb.zerocontacts.contact;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data item of RawContact.
 *
 */
public class DataItem implements Serializable {
    public int kind;
    public int subtype;
    public String value;
    public String label;
    public ArrayList options;
    public int primary;
    /**
     * Transient, so it is lost on serialization.
     */
    public transient ContentValues values;
    public ArrayList extras;
    public String normalizedValue;
    public int sortIndex;
    public int flags;

    public DataItem() {
        kind = -1;
        subtype = -1;
        value = "";
        options = null;
        label = "";
        primary = 0;
        values = null;
        extras = null;
        normalizedValue = "";
        sortIndex = 0;
        flags = 0;
    }
}
