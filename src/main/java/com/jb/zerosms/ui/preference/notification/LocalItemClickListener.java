/*
 * Handles a tap on a local-tab row: checks it, and if bindRow has recorded the row's media id,
 * selects and previews its external content URI and title. It then records the position and makes
 * the local tab the save target.
 */
package com.jb.zerosms.ui.preference.notification;

import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

class LocalItemClickListener implements AdapterView.OnItemClickListener {
    final LocalMusicPickerView picker;

    LocalItemClickListener(LocalMusicPickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        picker.setChecked(view);

        Long _id = Long.valueOf(id);
        // The maps are filled as rows bind, so an id not seen yet only moves the check.
        if (picker.pathsById.containsKey(_id)) {
            Uri selectedUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + _id);
            picker.setSelectedUri(selectedUri.toString());

            picker.playUri(selectedUri);

            picker.setSelectedTitle((String) picker.titlesById.get(_id));
        }
        picker.selectedPosition = position;
        NewMusicPickerActivity.currentSource = NewMusicPickerActivity.TAB_LOCAL_RINGTONE;
    }
}
