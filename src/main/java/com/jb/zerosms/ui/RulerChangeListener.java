package com.jb.zerosms.ui;

/**
 * Reports a ruler change as the letter's index, the letter and the touch's y.
 */
public interface RulerChangeListener {
    void onRulerChange(int letterIndex, String letter, int y);
}
