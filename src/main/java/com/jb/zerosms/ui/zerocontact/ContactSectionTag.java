/*
 * Plain tag for a section row: position, label view and theme version.
 */
package com.jb.zerosms.ui.zerocontact;

import android.widget.TextView;

public class ContactSectionTag {
    public int position;
    public TextView label;
    public int themeVersion;
}
