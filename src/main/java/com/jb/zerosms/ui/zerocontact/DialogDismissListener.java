/*
 * Click listener that dismisses the ContactInfoDialog it was created with; that dialog uses it for
 * its OK button.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	final ContactInfoDialog dialog;
	
	DialogDismissListener(ContactInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
