package com.jb.zerosms.ui.zerocontact;

import android.widget.TextView;

/**
 * Cached views/data for displaying section header.
 */
public class SectionHeaderHolder {
	public TextView titleView;
	public int themeVersion;
}
