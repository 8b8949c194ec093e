/*
 * Single-method interface for receiving raw MotionEvent objects from a view.
 */
package com.jb.zerosms.ui.customcontrols;

import android.view.MotionEvent;

/**
 * Told of each touch event a JellyBeanSpanFixCustomizedTextView handles.
 */
public interface TouchCallback {

	void onTouch(MotionEvent event);
}
