package com.jb.zerosms.ui.customcontrols;

import android.view.ViewConfiguration;

/**
 * Touch timeouts are read once from the platform defaults.
 */
public class SlidingFinishDetector {
    private static final int longPressTimeout;
    private static final int tapTimeout;
    boolean longPressed;

    static {
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        tapTimeout = ViewConfiguration.getTapTimeout();
    }
}
