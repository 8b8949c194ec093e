package com.jb.zerosms.ui.zerocontact;

import android.widget.TextView;

/**
 * Holds the text view of the pinned section header.
 */
final class TitleHolder {
	public TextView textView;
}
