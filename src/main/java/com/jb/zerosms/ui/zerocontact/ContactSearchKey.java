package com.jb.zerosms.ui.zerocontact;

/**
 * A value and text pair tied to one SectionedContactListAdapter. The value can only be set, not read back.
 */
public class ContactSearchKey {
    final SectionedContactListAdapter adapter;
    private int value;
    private String text;

    public ContactSearchKey(SectionedContactListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setValue(int v) {
        value = v;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
