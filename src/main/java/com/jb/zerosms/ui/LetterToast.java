/*
 * Shows a letter in a view added to the given decor and hides it 800 ms after the most recent
 * show, because each show cancels the pending hide before posting a new one.
 */
package com.jb.zerosms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The letter picked on the ruler, shown large over the window and hidden again shortly after the
 * last pick.
 */
public class LetterToast implements Runnable {
	private TextView view;

	public LetterToast(int layoutRes, Context context, ViewGroup decor) {
		// Inflated with the decor as parent to get its layout parameters, but attached by the next
		// line.
		view = (TextView) LayoutInflater.from(context).inflate(layoutRes, decor, false);
		decor.addView(view);
	}

	public void show(String letter) {
		view.setText(letter);
		view.setVisibility(View.VISIBLE);
		view.removeCallbacks(this);
		view.postDelayed(this, 800);
	}

	@Override
	public void run() {
		view.setVisibility(View.GONE);
	}
}
