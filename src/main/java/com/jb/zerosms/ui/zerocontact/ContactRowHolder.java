/*
 * Plain holder for one row's view, its label, icon and extra views, plus an int kind.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ContactRowHolder {
    public View rowView;
    public int kind;
    public TextView labelView;
    public ImageView iconView;
    public View extraView;
}
