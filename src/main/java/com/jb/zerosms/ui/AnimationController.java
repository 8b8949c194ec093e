/*
 * Starts an AnimationDrawable either looping or as a single pass, telling the listener first in
 * both cases. For a single pass it adds up the frame durations and schedules a StopAnimationTask
 * on a Timer after that delay. The handler must be set before a single pass, because that task
 * posts to it.
 */
package com.jb.zerosms.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

import java.util.Timer;

public class AnimationController {
    private AnimationDrawable animation;
    Timer timer;
    AnimationListener listener;
    Handler handler;

    public AnimationController(AnimationDrawable animation) {
        this.animation = animation;
    }

    public void startAnimation(boolean oneShot) {
        if (!oneShot) {
            animation.setOneShot(false);

            if (listener != null) {
                listener.onStart(this);
            }

            animation.start();
        } else {
            // Example: three frames of 100, 100 and 200 ms give a 400 ms delay before the stop
            // task runs.
            int duration = 0;

            for (int i = 0; i < animation.getNumberOfFrames(); i++) {
                duration += animation.getDuration(i);
            }

            if (listener != null) {
                listener.onStart(this);
            }

            animation.start();
            // A new Timer is created for each single-pass run; StopAnimationTask cancels it and
            // sets this field back to null when it fires.
            timer = new Timer();
            timer.schedule(new StopAnimationTask(this), duration);
        }
    }

    public boolean isAnimating() {
        return animation.isRunning();
    }
}
