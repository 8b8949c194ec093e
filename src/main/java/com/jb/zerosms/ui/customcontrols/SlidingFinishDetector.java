/*
 * Holds the long-press and tap timeouts, read once from ViewConfiguration, and a longPressed flag.
 * LongPressHandler sets that flag on any message and logs in debug mode; its detector field must
 * be set before a message arrives.
 */
package com.jb.zerosms.ui.customcontrols;

import android.view.ViewConfiguration;
import android.os.Handler;
import android.os.Message;
import com.jb.zerosms.util.Loger;

public class SlidingFinishDetector {
    private static final int longPressTimeout;
    private static final int tapTimeout;
    boolean longPressed;

    static {
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        tapTimeout = ViewConfiguration.getTapTimeout();
    }

    static class LongPressHandler extends Handler {
        SlidingFinishDetector detector;

        @Override
        public void handleMessage(Message msg) {
            this.detector.longPressed = true;
            if (Loger.isD()) {
                Loger.i("SlidingFinishDector", "Long press");
            }
        }
    }
}
