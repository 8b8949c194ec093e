/*
 * Plain public-field container with no behavior; callers fill the five view references after
 * inflating a row and read them when rebinding.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the child views of one detail row so that findViewById runs only when the row is inflated.
 */
public final class DetailRowHolder {
    public TextView subtitleView;
    public TextView titleView;
    public View divider;
    public ImageView primaryIcon;
    public ImageView secondaryIcon;
}
