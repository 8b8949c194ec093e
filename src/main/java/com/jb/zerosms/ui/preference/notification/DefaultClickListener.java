/*
 * Handles taps on the system tab's default row: checks it, selects and previews the default
 * ringtone, and makes the system tab the save target.
 */
package com.jb.zerosms.ui.preference.notification;

import android.view.View;

import com.jb.zerosms.R;

class DefaultClickListener implements View.OnClickListener {
    final MusicPickerSysRingtoneView picker;

    DefaultClickListener(MusicPickerSysRingtoneView sysRingtonePickerView) {
        this.picker = sysRingtonePickerView;
    }

    @Override
    public void onClick(View view) {
        picker.setChecked(picker.defaultRow);

        String selectedUri = picker.defaultRingtone;
        picker.setSelectedUri(selectedUri);
        picker.setSelectedTitle(picker.activity.getString(R.string.default_ringtone_text));

        picker.playPath(selectedUri);
        // 0 marks the default header row; the silent row uses 1.
        picker.selectedPosition = 0;
        NewMusicPickerActivity.currentSource = NewMusicPickerActivity.TAB_SYSTEM_RINGTONE;
    }
}
