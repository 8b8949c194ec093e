/*
 * Binds each internal-storage sound row for the system tab, recording its title and file path by
 * media id in the picker's maps for onItemClick. The saved list position is read once, when the
 * adapter is built, and decides whether binding on first load may pre-check a list row.
 */
package com.jb.zerosms.ui.preference.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;

import com.jb.zerosms.R;

class SysCursorAdapter extends SimpleCursorAdapter {
    final MusicPickerSysRingtoneView picker;

    SharedPreferences preferences;

    int savedPosition;

    public SysCursorAdapter(MusicPickerSysRingtoneView sysRingtonePickerView, Context context, int layout, Cursor cursor, String[] from, int[] to) {
        super(context, layout, cursor, from, to);
        picker = sysRingtonePickerView;
        preferences = PreferenceManager.getDefaultSharedPreferences(picker.activity);
        savedPosition = preferences.getInt(NewMusicPickerActivity.PREF_KEY_MUSICPICKER_SELECT_POSITION, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        bindRow(view, cursor);
    }

    @SuppressWarnings("deprecation")
    private void bindRow(View view, Cursor cursor) {
        String title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        // The stored value may be either this content URI or the file path, so both are compared.
        Uri selectedUri = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "" + id);

        picker.titlesById.put(id, title);
        picker.pathsById.put(id, path);

        // the stored ringtone is only pre-checked when a list row was saved last time, or for the privacy box
        if (picker.firstLoad && picker.currentUri != null
                && (path.toString().equals(picker.currentUri) || picker.currentUri.equals(selectedUri.toString()))
                && (savedPosition > 0 || "pref_key_private_box_ringtone".equals(picker.key))) {
            // This branch is reached only when the stored value matches and the saved position or
            // key allows it. For example, the message ringtone with saved position 0 keeps the
            // default header row checked instead. firstLoad is cleared so later binds follow the
            // user's selection.
            picker.setSelectedUri(picker.currentUri);
            picker.setSelectedTitle(title);
            picker.setChecked(view);
            picker.firstLoad = false;
        } else if (!picker.firstLoad && picker.selectedUri != null
                && (picker.selectedUri.equals(path) || picker.selectedUri.equals(selectedUri.toString()))) {
            // Rows are recycled, so a row that doesn't match is unchecked explicitly below, or it
            // would keep a stale check.
            picker.setChecked(view);
        } else {
            ((RadioButton) view.findViewById(R.id.radio)).setChecked(false);
        }
    }
}
