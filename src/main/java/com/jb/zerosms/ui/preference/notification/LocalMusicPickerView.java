/*
 * Builds a picker page that lists music from the shared media store, sorted by title, and wires it
 * to a broadcast that commits the selection. The constructor inflates the layout into this view,
 * queries the media store and hands the open cursor to the adapter. It then registers saveReceiver
 * on the hosting activity. destroy closes the cursor and unregisters the receiver, so it must run
 * exactly once per construction; a second unregister throws.
 */
package com.jb.zerosms.ui.preference.notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.jb.zerosms.R;

import java.util.HashMap;

/**
 * Local tab of the picker, a page view: the music on external storage. The
 * chosen row's URI and title are kept in the base view's selection fields.
 */
public class LocalMusicPickerView extends NewMusicPickerBaseView {

    public static final String INTENT_ACTION_LOCAL_SAVE = "com.jb.zerosms.ui.preference.notification.LOCAL.SAVE";

    boolean firstLoad = true;

    /**
     * Filled by LocalCursorAdapter as rows are bound. The keys are Long ids.
     */
    HashMap titlesById = new HashMap();

    HashMap pathsById = new HashMap();


    private Cursor cursor = null;

    private BroadcastReceiver saveReceiver = new SysSaveReceiver(this);

    public LocalMusicPickerView(Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.new_ringtone_picker, this, true);

        ListView listView = (ListView) findViewById(R.id.ringtone_list);
        listView.setOnItemClickListener(new LocalItemClickListener(this));

        // Only rows flagged IS_MUSIC are included. The null projection returns every column for
        // the adapter and item listener to read.
        cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.IS_MUSIC + " = 1", null,
                MediaStore.Audio.Media.TITLE + " ASC");
        listView.setAdapter(new LocalCursorAdapter(this, activity, R.layout.new_sys_ringtone_list_row, cursor,
                new String[] {MediaStore.Audio.Media.TITLE}, new int[] {R.id.item_name}));

        activity.registerReceiver(saveReceiver, new IntentFilter(INTENT_ACTION_LOCAL_SAVE));
    }


    @Override
    public void destroy() {
        super.destroy();
        // query can return null, in which case the adapter was given no rows.
        if (cursor != null) {
            cursor.close();
        }
        activity.unregisterReceiver(saveReceiver);
    }
}
