/*
 * Handles the options menu for a speed-dial slot in SpeedDialSetActivity. 0 picks a contact, 1
 * opens SelectCallLogActivity, 2 opens manual number entry, and 3 clears the slot. The first three
 * also log a click event; any other index does nothing.
 */
package com.jb.zerocontacts.setting;

import android.content.DialogInterface;
import android.content.Intent;

import com.jb.zerocontacts.calllog.SelectCallLogActivity;
import com.jb.zerosms.background.pro.BackgroundUploader;

class SpeedDialOptionsClickListener implements DialogInterface.OnClickListener {

    final SpeedDialSetActivity activity;

    SpeedDialOptionsClickListener(SpeedDialSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.pickContact();
            BackgroundUploader.logClickEvent("key_add_dail_f_contact", null);
        } else if (which == 1) {
            Intent intent = new Intent(activity, SelectCallLogActivity.class);
            // The pick comes back to the activity's onActivityResult under request code 1001.
            intent.putExtra("SELECT_TYPE", 1);
            activity.startActivityForResult(intent, 1001);
            BackgroundUploader.logClickEvent("key_add_dail_f_call", null);
        } else if (which == 2) {
            activity.showEditNumberDialog();
            BackgroundUploader.logClickEvent("key_add_dail_f_input", null);
        } else if (which == 3) {
            // Clearing saves an empty string for clickedItem and refreshes the grid at once, since
            // no further dialog follows.
            String num = "";
            activity.saveNumber(num,activity.clickedItem);
            activity.refreshGrid();
        }
    }

}
