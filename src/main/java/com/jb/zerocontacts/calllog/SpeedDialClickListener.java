/*
 * Dialog button handler that opens the speed-dial settings screen for the slot given at
 * construction, with a flag asking that screen to show its dialog.
 */
package com.jb.zerocontacts.calllog;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.jb.zerocontacts.setting.SpeedDialSetActivity;

class SpeedDialClickListener implements DialogInterface.OnClickListener {
    final RecentCallsFragment fragment;
    final int position;

    SpeedDialClickListener(RecentCallsFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If the activity cannot be found, the exception is caught and its stack trace printed, so
        // the tap does nothing instead of crashing.
        try {
            Intent intent = new Intent(fragment.context, SpeedDialSetActivity.class);
            intent.putExtra("mClickItem", position);
            intent.putExtra("showDialog", true);
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
