package com.jb.zerosms.ui;

/**
 * Reports a ruler change as a camp value, its label text and a position.
 */
public interface RulerChangeListener {
    void onRulerChange(int camp, String text, int position);
}
