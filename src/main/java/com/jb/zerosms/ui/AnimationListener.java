/*
 * Callback pair told when an AnimationController starts and stops its animation.
 */
package com.jb.zerosms.ui;

public interface AnimationListener {
    /**
     * Called by startAnimation just before the drawable starts.
     */
    public void onStart(AnimationController controller);
    public void onStop(AnimationController controller);
}
