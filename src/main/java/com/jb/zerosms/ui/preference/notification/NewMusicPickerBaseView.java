/*
 * Holds the selection and preview-playback state shared by both picker pages. The constructor
 * reads the launching intent and preferences to find the preference key, the default ringtone and
 * the currently stored value, and starts the selection at that value. Subclasses and their
 * listeners update the selection through setSelectedUri, setSelectedTitle and setChecked, preview
 * with playPath or playUri, and persist with saveSelection or returnResult. Each play call with a
 * non-null URI first stops the previous MediaPlayer or Ringtone.
 */
package com.jb.zerosms.ui.preference.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.jb.zerosms.R;
import com.jb.zerosms.util.Loger;

public class NewMusicPickerBaseView extends FrameLayout {
    public static final String KEY_INTENT_NAME = "key_name";

    public static final String KEY_CONTACT_RINGTONE_SAVE_NAME = "key_contact_ringtone_save_name";

    public static final String KEY_PREF_RINGTONE_SAVE_NAME = "key_pref_ringtone_save_name";

    public static final String PRIVATE_KEY_PREF_RINGTONE_SAVE_NAME = "private_key_pref_ringtone_save_name";

    /**
     * Null when the intent carries no key extra, in which case init reads RingtoneManager's
     * existing-URI extra instead.
     */
    String key = null;

    /**
     * The current choice as a string; an empty string means silent, and returnResult turns an
     * empty or null value into a null URI.
     */
    String selectedUri = null;

    String selectedTitle = null;

    Activity activity = null;

    private MediaPlayer player = null;

    private Ringtone ringtone = null;

    String defaultRingtone = null;

    /**
     * The value stored before the picker opened; the cursor adapters compare it with each row on
     * first load.
     */
    String currentUri = null;

    protected int selectedPosition = -1;

    boolean fromPrivacy = false;

    private View checkedRow = null;

    public NewMusicPickerBaseView(Context context) {
        super(context);
        activity = (Activity) context;
        init();
    }

    public NewMusicPickerBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        init();
    }

    public NewMusicPickerBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        init();
    }

    private void init() {
        key = activity.getIntent().getStringExtra(KEY_INTENT_NAME);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

        defaultRingtone = activity.getIntent().getStringExtra("default_ringstone");
        fromPrivacy = activity.getIntent().getBooleanExtra("from_privacy", false);

        // The privacy box key always uses the default_ringtone resource and ignores any default
        // passed in.
        if (defaultRingtone == null || "pref_key_private_box_ringtone".equals(key)) {
            defaultRingtone = activity.getString(R.string.default_ringtone);
        }

        if (key == null) {
            Uri existingUri = (Uri) activity.getIntent().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
            if (existingUri != null) {
                currentUri = existingUri.toString();
            }
        } else {
            currentUri = sharedPreferences.getString(key, defaultRingtone);
        }
        setSelectedUri(currentUri);

        player = null;

        Loger.i("zyp", key);
    }

    void pause() {
        stopPlayback();
    }

    void destroy() {
        stopPlayback();
    }

    void returnResult() {
        Intent intent = new Intent();

        Uri uri = (selectedUri != null && !selectedUri.equals("")) ? Uri.parse(selectedUri) : null;

        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri);

        Loger.i("zyp", selectedUri);

        activity.setResult(Activity.RESULT_OK, intent);
    }

    void setSelectedUri(String uri) {
        this.selectedUri = uri;
    }

    void setSelectedTitle(String title) {
        this.selectedTitle = title;
    }

    void playPath(String path) {
        if (path != null) {
            playUri(Uri.parse(path));
        }
    }

    /**
     * An empty URI only stops the current preview; for example, the silent row passes an empty
     * path and nothing plays.
     */
    void playUri(Uri uri) {
        try {
            if (uri != null) {
                stopPlayback();
                if (uri.toString().length() > 0) {
                    player = MediaPlayer.create(activity.getApplicationContext(), uri);
                    player.prepare();
                    player.start();
                }
            }
        } catch (Exception e) {
            // Any exception from create, prepare or start is logged, and playback is retried
            // through RingtoneManager.
            Loger.i("zyp", "", e);
            playRingtone(uri);
        }
    }

    private void playRingtone(Uri uri) {
        try {
            if (uri != null) {
                stopPlayback();
                ringtone = RingtoneManager.getRingtone(activity.getApplicationContext(), uri);
                ringtone.play();
            }
        } catch (Exception e) {
            Loger.i("zyp", "", e);
        }

    }

    /**
     * Writes key to selectedUri, plus the title under a name key for the three known keys; other
     * keys store only the URI. key must be non-null. Returns whether the commit succeeded.
     */
    boolean saveSelection() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, selectedUri);
        if (key.equals("pref_key_receive_msg_ringtone")) {
            editor.putString(KEY_PREF_RINGTONE_SAVE_NAME, selectedTitle);
        } else if (key.equals("pref_key_private_box_ringtone")) {
            editor.putString(PRIVATE_KEY_PREF_RINGTONE_SAVE_NAME, selectedTitle);
        } else if (key.equals("pref_key_receive_call_ringtone")) {
            editor.putString(KEY_CONTACT_RINGTONE_SAVE_NAME, selectedTitle);
        }
        return editor.commit();
    }

    /**
     * Releases the player and clears both fields, so a later stop does nothing.
     */
    private void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }

    /**
     * Only one row is checked at a time: the previous row is unchecked before the new one is
     * checked, and null just clears the check.
     */
    void setChecked(View row) {
        if (checkedRow != null) {
            ((RadioButton) checkedRow.findViewById(R.id.radio)).setChecked(false);
        }
        if (row != null) {
            ((RadioButton) row.findViewById(R.id.radio)).setChecked(true);
        }
        checkedRow = row;
    }
}
