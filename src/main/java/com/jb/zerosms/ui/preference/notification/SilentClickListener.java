/*
 * Handles taps on the system tab's silent row: checks it, selects an empty URI with the silent
 * title, and makes the system tab the save target.
 */
package com.jb.zerosms.ui.preference.notification;

import android.view.View;

import com.jb.zerosms.R;

class SilentClickListener implements View.OnClickListener {
    final MusicPickerSysRingtoneView picker;

    SilentClickListener(MusicPickerSysRingtoneView sysRingtonePickerView) {
        this.picker = sysRingtonePickerView;
    }

    @Override
    public void onClick(View view) {
        picker.setChecked(picker.silentRow);

        String selectedUri = "";
        picker.setSelectedUri(selectedUri);
        picker.setSelectedTitle(picker.activity.getString(R.string.silent_ringtone_text));

        // An empty path stops any preview and plays nothing.
        picker.playPath(selectedUri);
        picker.selectedPosition = 1;
        NewMusicPickerActivity.currentSource = NewMusicPickerActivity.TAB_SYSTEM_RINGTONE;
    }
}
