/*
 * Runs when the timer delay elapses: posts message code 1 to the controller's handler, then
 * cancels the controller's timer and sets it back to null.
 */
package com.jb.zerosms.ui;

import android.os.Message;

import java.util.TimerTask;

class StopAnimationTask extends TimerTask {
    final AnimationController controller;

    StopAnimationTask(AnimationController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Message message = controller.handler.obtainMessage();
        message.what = 1;
        // This runs on the Timer thread, so the stop signal is handed over to the handler's
        // thread.
        controller.handler.sendMessage(message);
        controller.timer.cancel();
        controller.timer = null;
    }
}
