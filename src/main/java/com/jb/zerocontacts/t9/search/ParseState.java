/*
 * Mutable scratch state that PinyinConverter.convert fills in for one name; reset puts every field
 * back to its default so the object can be reused for the next name.
 */
package com.jb.zerocontacts.t9.search;

public class ParseState
{
    public boolean split;
    public String name;
    public String pinyin;
    public byte phase;
    public boolean needsConversion;

    public ParseState()
    {
        this.split = false;
    }

    public void reset()
    {
        this.phase = 0;
        this.split = false;
        this.pinyin = null;
        this.name = null;
        this.needsConversion = false;
    }
}
