/*
 * Receives the outcome of a feedback operation as a success flag and an error message.
 */
package com.jb.zerosms.ui;

public interface FeedbackCallback {
    public void onResult(boolean status, String errorMessage);
}
