/*
 * Runnable that hides the soft keyboard for the given field's window; TermsHelper posts it to the
 * field so the call runs on that view's thread.
 */
package com.jb.zerosms.util;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideKeyboardTask implements Runnable {
	HideKeyboardTask(InputMethodManager iMethodManager, EditText edt) {
		inputMethodManager = iMethodManager;
		editText = edt;
	}

	final InputMethodManager inputMethodManager;
	final EditText editText;

	public void run() {
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
