package com.jb.zerosms.util;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows the soft keyboard for the EditText when the task runs.
 */
final class ShowKeyboardTask implements Runnable {
	ShowKeyboardTask(InputMethodManager iMethodManager, EditText edt) {
		inputMethodManager = iMethodManager;
		editText = edt;
	}

	final InputMethodManager inputMethodManager;
	final EditText editText;

	public void run() {
		inputMethodManager.showSoftInput(editText, 0);
	}
}
