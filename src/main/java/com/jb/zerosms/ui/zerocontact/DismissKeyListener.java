/*
 * Closes a showing ContactActionDialog when MENU or BACK is released and consumes that event.
 * Key-down events and all other keys return false, so default handling still receives them.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.DialogInterface;
import android.view.KeyEvent;

class  DismissKeyListener implements android.content.DialogInterface.OnKeyListener {

	final ContactActionDialog dialog;

	DismissKeyListener(ContactActionDialog dialog) {
		super();

		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					return true;
				}
			}
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					return true;
				}
			}
		}
		return false;
	}

}
