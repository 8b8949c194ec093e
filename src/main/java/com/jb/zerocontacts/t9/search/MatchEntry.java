/*
 * Holds one searchable combination for a name: the full spelling as key, the pattern built from it
 * as text, and bit sets indexed by character position in key.
 */
package com.jb.zerocontacts.t9.search;

public class MatchEntry
{
    private String key;
    private String text;
    /**
     * Package-visible so that PinyinExpander can read it and fill matchBits after construction.
     */
    BitArray numberBits;
    private BitArray initialBits;
    /**
     * Both constructors leave this null; PinyinExpander.expand sets it.
     */
    BitArray matchBits;

    public MatchEntry()
    {
    }

    public MatchEntry(String key, String text, BitArray numberBits, BitArray initialBits)
    {
        this.key = key;
        this.text = text;
        this.numberBits = numberBits;
        this.initialBits = initialBits;
    }

    public String getKey()
    {
        return this.key;
    }

    public String getText()
    {
        return this.text;
    }

    public BitArray getNumberBits()
    {
        return this.numberBits;
    }

    public BitArray getInitialBits()
    {
        return this.initialBits;
    }

    public BitArray getMatchBits()
    {
        return this.matchBits;
    }
}
