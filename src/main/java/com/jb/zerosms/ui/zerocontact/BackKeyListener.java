/*
 * Key listener for ContactMenuDialog that closes the dialog when the menu or back key is released
 * while it is showing, and reports the key as consumed only in that case.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	
	final ContactMenuDialog dialog;
	
	BackKeyListener(ContactMenuDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
        boolean ret = false;

        // Key-down events are returned unconsumed, so the dialog closes on the key-up of the
        // press.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            return false;
        
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            if (dialog.isShowing())
            {
                dialog.dismiss();
                ret = true;
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (dialog.isShowing())
            {
                dialog.dismiss();
                ret = true;
            }
        }

        return ret;
    }

}
