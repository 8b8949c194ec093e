package com.jb.zerosms.ui.preference.notification;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;

import com.jb.zerosms.R;

/**
 * Binds local rows, fills the id maps and restores the check mark for the current selection.
 */
class LocalCursorAdapter extends SimpleCursorAdapter {
    final LocalMusicPickerView activity;

    public LocalCursorAdapter(LocalMusicPickerView activity, Context context, int layout, Cursor cursor, String[] from, int[] to) {
        super(context, layout, cursor, from, to);
        this.activity = activity;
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

        Uri selectedUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);

        activity.pathsById.put(id, path);
        activity.titlesById.put(id, title);
        // currentUri may be stored either as a file path or as a content URI, so both forms are
        // compared. Only the first match clears firstLoad.
        if (activity.firstLoad && activity.currentUri != null && (activity.currentUri.equals(path) || activity.currentUri.equals(selectedUri.toString()))) {
            activity.setSelectedUri(activity.currentUri);
            activity.setChecked(view);
            activity.setSelectedTitle(title);
            activity.firstLoad = false;
        } else if (!activity.firstLoad && activity.selectedUri != null && (activity.selectedUri.equals(path) || activity.selectedUri.equals(selectedUri.toString()))) {
            activity.setChecked(view);
        } else {
            ((RadioButton) view.findViewById(R.id.radio)).setChecked(false);
        }
    }

}
