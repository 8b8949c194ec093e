/*
 * Bridges the save broadcast to the picker page it was created with. picker.key decides whether
 * saveSelection or returnResult runs. Either way, the selected position and the activity's static
 * currentSource are written with commit, which is synchronous, before the activity finishes, so
 * the next opening can read them.
 */
package com.jb.zerosms.ui.preference.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Receives the OK broadcast for one picker page: the choice goes into the preference named by the
 * key extra, or back to the caller as the result when there is no key. The row and the tab are
 * remembered for the next opening, then the picker closes.
 */
class SysSaveReceiver extends BroadcastReceiver {
    final NewMusicPickerBaseView picker;

    SysSaveReceiver(NewMusicPickerBaseView picker) {
        this.picker = picker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (picker.key != null) {
            picker.saveSelection();
        } else {
            picker.returnResult();
        }
        PreferenceManager.getDefaultSharedPreferences(picker.activity).edit()
                .putInt(NewMusicPickerActivity.PREF_KEY_MUSICPICKER_SELECT_POSITION, picker.selectedPosition)
                .putInt(NewMusicPickerActivity.PREF_KEY_MUSICPICKER_SELECT_TAB, NewMusicPickerActivity.currentSource)
                .commit();
        picker.activity.finish();
    }
}
