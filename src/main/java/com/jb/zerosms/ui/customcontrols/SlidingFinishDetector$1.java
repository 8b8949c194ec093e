package com.jb.zerosms.ui.customcontrols;

import android.os.Handler;
import android.os.Message;

import com.jb.zerosms.util.Loger;

/**
 * A delivered message marks the detector as long-pressed. The detector field must be set before
 * any message arrives.
 */
class SlidingFinishDetector$1 extends Handler {
    SlidingFinishDetector detector;

    @Override
    public void handleMessage(Message msg) {
        this.detector.longPressed = true;
        if (Loger.isD()) {
            Loger.i("SlidingFinishDector", "Long press");
        }
    }
}
