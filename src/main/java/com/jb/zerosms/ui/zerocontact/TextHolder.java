/*
 * Plain holder for a single TextView reference.
 */
package com.jb.zerosms.ui.zerocontact;

import android.widget.TextView;

final class TextHolder {
    public TextView textView;
}
