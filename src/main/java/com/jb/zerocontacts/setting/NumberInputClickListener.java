/*
 * Save button of the manual number-entry dialog: reads the phone_num field and stores it for
 * SpeedDialSetActivity's clicked slot.
 */
package com.jb.zerocontacts.setting;

import com.jb.zerodialer.R;
import android.content.DialogInterface;
import android.widget.EditText;

import com.jb.zerosms.ui.dialog.CustomDialog;

class NumberInputClickListener implements DialogInterface.OnClickListener {

    final SpeedDialSetActivity activity;
    final CustomDialog dialog;

    NumberInputClickListener(SpeedDialSetActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog2, int which2) {
        // Reads from the CustomDialog captured at construction, not from the dialog2 argument.
        EditText numTxt = (EditText) dialog.getContentView().findViewById(R.id.phone_num);
        String num = numTxt.getText().toString();
        // Blank or whitespace-only input is skipped. Otherwise the untrimmed text is saved, so "
        // 123 " keeps its spaces. The dialog closes in both cases.
        if (num != null && num.trim().length() > 0) {
            activity.saveNumber(num,activity.clickedItem);
        }
        dialog2.dismiss();
    }
}
