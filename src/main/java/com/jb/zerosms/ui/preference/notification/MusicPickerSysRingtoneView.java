/*
 * Shows the system tab: a list of internal-storage notification and ringtone sounds below two
 * header rows, default and silent. Construction runs the base class setup first, which fills key,
 * currentUri and defaultRingtone. init then inflates the layout, wires the header listeners,
 * registers the save receiver, pre-checks a header row when the stored value matches one, and
 * queries the list. SysCursorAdapter fills titlesById and pathsById as rows bind, and onItemClick
 * reads them. destroy has to run when the activity goes away, since it closes the cursor and
 * unregisters the receiver.
 */
package com.jb.zerosms.ui.preference.notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;

import com.jb.zerosms.R;
import com.jb.zerosms.ui.customcontrols.CustomizedTextView;

import java.util.HashMap;

public class MusicPickerSysRingtoneView extends NewMusicPickerBaseView implements AdapterView.OnItemClickListener {

    /**
     * Action broadcast by the activity's save button while the system tab is the current source.
     */
    public static final String INTENT_ACTION_SYS_SAVE = "com.jb.zerosms.ui.preference.notification.SYS.SAVE";

    LinearLayout defaultRow = null;

    LinearLayout silentRow = null;

    private ListView listView;


    private LinearLayout headerView = null;

    private Cursor cursor = null;

    /**
     * Cleared by SysCursorAdapter once it pre-checks the row matching the stored ringtone; until
     * then rows are compared with currentUri, afterwards with selectedUri.
     */
    boolean firstLoad = true;

    /**
     * Both maps are keyed by media id (a boxed long) and filled as rows bind; onItemClick only
     * selects a row whose id is present.
     */
    HashMap titlesById = new HashMap();

    HashMap pathsById = new HashMap();

    private BroadcastReceiver saveReceiver = new SysSaveReceiver(this);

    public MusicPickerSysRingtoneView(Context context) {
        super(context);
        activity = (Activity) context;
        init();
    }

    public MusicPickerSysRingtoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        init();
    }

    public MusicPickerSysRingtoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        activity = (Activity) getContext();
        init();
    }

    private void init() {
        // The picker layout is inflated into this view; the header is inflated separately with no
        // parent and then added to the list.
        LayoutInflater.from(activity).inflate(R.layout.new_ringtone_picker, this, true);

        headerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.sys_ringtone_list_header, null, false);
        defaultRow = (LinearLayout) headerView.findViewById(R.id.default_row);
        ((CustomizedTextView) defaultRow.findViewById(R.id.item_name)).setText(R.string.default_ringtone_text);
        silentRow = (LinearLayout) headerView.findViewById(R.id.silent_row);
        ((CustomizedTextView) silentRow.findViewById(R.id.item_name)).setText(R.string.silent_ringtone_text);

        listView = (ListView) findViewById(R.id.ringtone_list);
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(this);

        setHeaderClickListeners();

        activity.registerReceiver(saveReceiver, new IntentFilter(INTENT_ACTION_SYS_SAVE));
        // Field initializers run after the base constructor, so key and currentUri are already
        // read and firstLoad is still true here.
        if (firstLoad && currentUri != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            int savedPosition = preferences.getInt(NewMusicPickerActivity.PREF_KEY_MUSICPICKER_SELECT_POSITION, 0);

            boolean useDefault = false;
            // For the message ringtone the saved list position decides. Position 0 means the
            // default row was picked: even a stored value equal to a list sound checks the default
            // row, and SysCursorAdapter then skips pre-checking that list row.
            if ("pref_key_receive_msg_ringtone".equals(key)) {
                useDefault = savedPosition == 0;
            } else {
                useDefault = currentUri.equals(defaultRingtone);
            }
            if (useDefault) {
                setChecked(defaultRow);
                setSelectedTitle(activity.getString(R.string.default_ringtone_text));

                ((RadioButton) silentRow.findViewById(R.id.radio)).setChecked(false);
                NewMusicPickerActivity.currentSource = 0;
            } else if (currentUri.equals("")) {
                setChecked(silentRow);
                setSelectedTitle(activity.getString(R.string.silent_ringtone_text));

                ((RadioButton) defaultRow.findViewById(R.id.radio)).setChecked(false);
                NewMusicPickerActivity.currentSource = 0;
            } else if (currentUri.equals(activity.getString(R.string.default_ringtone))) {
                setChecked(defaultRow);
                ((RadioButton) silentRow.findViewById(R.id.radio)).setChecked(false);
                NewMusicPickerActivity.currentSource = 0;
                setSelectedTitle(activity.getString(R.string.default_ringtone_text));
            }
        }

        refreshList();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        setChecked(view);

        Long _id = Long.valueOf(id);
        if (pathsById.containsKey(_id)) {
            // System sounds come from internal storage, so the URI is built on the internal
            // content URI, unlike on the local tab.
            Uri selectedUri = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "" + _id);
            setSelectedUri(selectedUri.toString());

            playUri(selectedUri);

            setSelectedTitle((String) titlesById.get(_id));
        }
        // The position counts the header view added in init, so the first sound is at position 1.
        selectedPosition = position;
        NewMusicPickerActivity.currentSource = 0;
    }

    private void setHeaderClickListeners() {
        if (defaultRow != null) {
            defaultRow.setOnClickListener(new DefaultClickListener(this));
        }
        if (silentRow != null) {
            silentRow.setOnClickListener(new SilentClickListener(this));
        }
    }

    private void refreshList() {
        loadRingtones();
    }

    private void loadRingtones() {
        int[] to = new int[] {R.id.item_name};
        String[] from = new String[] {MediaStore.Audio.Media.TITLE};

        // Only sounds flagged as notification or ringtone are listed, sorted by title.
        cursor = activity.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.IS_NOTIFICATION + " = 1 or " + MediaStore.Audio.Media.IS_RINGTONE
                + " = 1", null, MediaStore.Audio.Media.TITLE + " ASC");

        SimpleCursorAdapter adapter = new SysCursorAdapter(this, activity, R.layout.new_sys_ringtone_list_row, cursor, from, to);
        listView.setAdapter(adapter);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        int seletePosition = preferences.getInt(NewMusicPickerActivity.PREF_KEY_MUSICPICKER_SELECT_POSITION, 0);

        int tab = preferences.getInt(NewMusicPickerActivity.PREF_KEY_MUSICPICKER_SELECT_TAB, 0);
        // The list is scrolled to the saved position only when the system tab was saved last, the
        // key isn't the privacy box one, the view wasn't opened from privacy and the position is
        // above 3.
        if ((tab == NewMusicPickerActivity.TAB_SYSTEM_RINGTONE) && !"pref_key_private_box_ringtone".equals(key)) {
            if (seletePosition > 3 && !fromPrivacy) {
                listView.setSelection(seletePosition);
            }
        }
    }


    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (cursor != null) {
            cursor.close();
        }
        if (activity != null) {
            activity.unregisterReceiver(saveReceiver);
        }
    }

}
