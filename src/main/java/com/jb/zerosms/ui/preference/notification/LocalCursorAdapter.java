/*
 * Binds each external-storage audio row for the local tab, recording its title and file path by
 * media id in the picker's maps, which LocalItemClickListener reads on a tap. On first load it
 * looks for the row matching the stored ringtone and selects it; afterwards it only re-checks the
 * row matching the current selection.
 */
package com.jb.zerosms.ui.preference.notification;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;

import com.jb.zerosms.R;

class LocalCursorAdapter extends SimpleCursorAdapter {
    final LocalMusicPickerView picker;

    public LocalCursorAdapter(LocalMusicPickerView picker, Context context, int layout, Cursor cursor, String[] from, int[] to) {
        super(context, layout, cursor, from, to);
        this.picker = picker;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        bindRow(view, cursor);
    }

    private void bindRow(View view, Cursor cursor) {
        String title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

        // The stored value may be either this content URI or the raw file path, so both are
        // compared below.
        Uri selectedUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);

        picker.pathsById.put(id, path);
        picker.titlesById.put(id, title);
        // firstLoad is cleared on the first match, so later binds follow the user's selection
        // rather than the stored value. A row matching neither is unchecked explicitly, because a
        // recycled view could still show an earlier check.
        if (picker.firstLoad && picker.currentUri != null && (picker.currentUri.equals(path) || picker.currentUri.equals(selectedUri.toString()))) {
            picker.setSelectedUri(picker.currentUri);
            picker.setChecked(view);
            picker.setSelectedTitle(title);
            picker.firstLoad = false;
        } else if (!picker.firstLoad && picker.selectedUri != null && (picker.selectedUri.equals(path) || picker.selectedUri.equals(selectedUri.toString()))) {
            picker.setChecked(view);
        } else {
            ((RadioButton) view.findViewById(R.id.radio)).setChecked(false);
        }
    }

}
