/*
 * Builds the contact settings screen from contact_set_preference and gives each entry its own
 * listener object, which reaches back into this activity through package-private members. SIM
 * import runs in stages: searchImportContacts shows a spinner and starts LoadContactsThread;
 * message 1013 starts the import when contacts holds entries; startImport runs
 * ImportContactsRunnable on a copy of that list behind a cancelable progress dialog; and message
 * 1014 closes the dialog and reports the counts. Background results arrive through ImportHandler,
 * so handleImportMessage runs on the main thread.
 */
package com.jb.zerocontacts.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.Window;
import android.widget.Toast;

import com.jb.zerodialer.R;
import com.jb.zerosms.gosmscom.GoSmsPreferenceActivity;
import com.jb.zerosms.language.LanguageSettingsActivity;
import com.jb.zerosms.modules.lang.widget.LangPreference;
import com.jb.zerosms.ui.AboutActivity;
import com.jb.zerosms.ui.FeedbackActivity;
import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.ui.customcontrols.ThemeTopPanel;
import com.jb.zerosms.ui.dialog.ImportProgressDialog;
import com.jb.zerosms.ui.helper.DialogUtils;
import com.jb.zerosms.ui.zerocontact.AccountSettingActivity;
import com.jb.zerosms.util.Loger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Contact settings screen. It also runs the SIM contact import and reports import progress through
 * ImportHandler.
 */
public class ContactSetPreference extends GoSmsPreferenceActivity {
    public final static String TAG = "Contact setting===>";
    /**
     * 判断导入过程是不是手动取消
     */
    public static boolean mIsImportCanceled = false;

    private CheckBoxPreference toneBar;
    private CheckBoxPreference shakeBar;
    private CheckBoxPreference singleBar;
    private CheckBoxPreference showNoPhoneBar;

    private LangPreference simPref;
    /**
     * Assigned in onCreate after the check-box listeners are attached; ShowNoPhoneChangeListener
     * reads it only when the box changes, which is after onCreate has finished.
     */
    SharedPreferences sharedPrefs;

    /**
     * Nothing in this class assigns it; message 1013 imports only when it holds at least one
     * entry, and startImport copies it.
     */
    List contacts = null;
    /**
     * Created during activity construction, so it is bound to the main thread's looper; it holds
     * the activity only weakly.
     */
    Handler handler = new ImportHandler(this);

    ImportProgressDialog importDialog = null;
    int importProgress = 0;
    /**
     * volatile so that a write from one thread is visible to the others; startImport clears it
     * before the worker starts.
     */
    volatile boolean importing = false;

    private ThemeTopPanel topPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.contact_set_preference);
        // Replaces the default layout; the preferences added above appear in the custom layout's
        // list, which PreferenceActivity expects under the id android.R.id.list.
        setContentView(R.layout.custom_preference_screen);

        changeUIMisc();

        initTopPanel();

        initToneBar();
        initShakeBar();
        initSingleBar();
        initShowNoPhoneBar();

        initSpeedDialPref(); // 设置快捷拨号
        initContactsPref(); // 显示联系人
        initLanguagePref();
        initFeedbackPref();
        initAboutPref();

        // The SIM entry is wired up only after the preferences are loaded, so a SIM flow that
        // starts later can rely on them.
        sharedPrefs = Prefs.getCommonPreferences(this);

        initSimPref();

    }

    private void initTopPanel() {
        topPanel = ((ThemeTopPanel) findViewById(R.id.title_bar));
        topPanel.setTitle(getString(R.string.settings));
    }

    private void initSimPref() {
        simPref = (LangPreference) findPreference("pref_key_input_sim_bar");
        // The key must exist in the XML, because the cast result is used without a null check; the
        // tone, shake, single and no-phone entries below share this precondition.
        simPref.setOnPreferenceClickListener(new SimClickListener(this));
    }

    /**
     * state tells DialogClickListener which SIM case produced the dialog; SimClickListener passes
     * 0 for unknown, 1 for absent and 5 for ready.
     */
    final void showSimStateDialog(final int title, int message, final int state) {
        DialogUtils.showResourceDialog(this, title, message,
                new DialogClickListener(this, state));

    }

    final void searchImportContacts() {
        if (Loger.isD()) {
            Loger.e(TAG, "searchImportContacts");
        }

        // 显示进度条
        ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.searching), true);
        // The thread gets both the activity and the indeterminate spinner, so it is the thread
        // that must close the spinner.
        LoadContactsThread thread = new LoadContactsThread(this, dialog);
        thread.start();
    }

    /**
     * Runs on the main thread through ImportHandler; the two codes are 1013 (search done, arg1 is
     * the total) and 1014 (import done, arg1 is successes and arg2 is the total).
     */
    private void handleImportMessage(Message msg) {
        int total;
        switch (msg.what) {
        case 1013:
            total = msg.arg1;

            if (contacts != null && contacts.size() > 0) {
                startImport(total);
            } else {
                // Nothing to import: reports 0 successes and total - 0 failures, so a total of 3
                // shows 0 imported and 3 failed.
                Toast.makeText(this, String.format(getString(R.string.sim_import_result), 0, total - 0), Toast.LENGTH_LONG).show();
            }

            break;

        case 1014:
            // Cleared so that the next import starts from 0.
            importProgress = 0;
            if (this != null && !this.isFinishing() && importDialog != null && importDialog.isShowing()) {
                importDialog.dismiss();
            }
            int sucessNum = msg.arg1;
            int failNum = msg.arg2;

            // Failures are computed as arg2 - arg1, so arg1 7 and arg2 10 show 7 imported and 3
            // failed.
            showMessageDialog(String.format(getString(R.string.sim_import_result), sucessNum, failNum - sucessNum));

            break;
        }
    }

    private void showMessageDialog(String message) {
        DialogUtils.showSimpleDialog(this, getString(R.string.warming), message, null);

    }

    void setImporting(boolean flag) {
        importing = flag;
    }

    /**
     * Copies contacts into a new list so that the worker iterates its own list even if the field
     * is reassigned or changed later, then shows the progress dialog and starts
     * ImportContactsRunnable with that list and the total.
     */
    private void startImport(final int totalnum) {
        final List toImportList = new ArrayList();

        if (contacts != null) {
            toImportList.clear();
            toImportList.addAll(contacts);
        }

        setImporting(false);
        importDialog = new ImportProgressDialog(this);
        importDialog.setNegativeButton(getString(R.string.cancel),
                new CancelClickListener(this));
        importDialog.setOnCancelListener(new CancelDialogListener(this));
        // The back key cancels through CancelDialogListener, but a touch outside the dialog does
        // not close it.
        importDialog.setCancelable(true);
        importDialog.setCanceledOnTouchOutside(false);
        importDialog.setMessage(getString(R.string.import_from_sim_card));
        importDialog.setProgress(0);
        // If showing the dialog fails, the error is only printed and the import thread below still
        // starts.
        try {
            importDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        new Thread(new ImportContactsRunnable(this, toImportList, totalnum)).start();
    }

    private void initToneBar() {
        toneBar = (CheckBoxPreference) findPreference("pref_key_tone_bar");
        toneBar.setOnPreferenceChangeListener(new SoundPreferenceChangeListener(this));
    }

    private void initShakeBar() {
        shakeBar = (CheckBoxPreference) findPreference("pref_key_shake_bar");
        shakeBar.setOnPreferenceChangeListener(new VibrationPreferenceChangeListener(this));
    }

    private void initSingleBar() {
        singleBar = (CheckBoxPreference) findPreference("pref_key_single_bar");
        singleBar.setOnPreferenceChangeListener(new OneHandPreferenceChangeListener(this));
    }

    private void initShowNoPhoneBar() {
        showNoPhoneBar = (CheckBoxPreference) findPreference("pref_key_show_no_phone_bar");
        showNoPhoneBar.setOnPreferenceChangeListener(new ShowNoPhoneChangeListener(this));
    }

    private void initSpeedDialPref() {
        Preference speedDialPref = findPreference("pref_key_one_call_bar");
        if (speedDialPref != null) {
            // SpeedDialClickListener returns false, so after the tap is logged the preference
            // still launches this intent.
            speedDialPref.setIntent(new Intent(this, SpeedDialSetActivity.class));
            speedDialPref.setOnPreferenceClickListener(new SpeedDialClickListener(this));
        }
    }

    private void initContactsPref() {
        Preference contactsPref = findPreference("pref_key_show_contacts_bar");
        if (contactsPref != null) {
            contactsPref.setIntent(new Intent(this, AccountSettingActivity.class));
            contactsPref.setOnPreferenceClickListener(new ShowContactClickListener(this));
        }
    }

    private void initLanguagePref() {
        Preference languagePref = findPreference("pref_key_others_language");
        if (languagePref != null) {
            languagePref.setIntent(new Intent(this, LanguageSettingsActivity.class));
            languagePref.setOnPreferenceClickListener(new LanguageClickListener(this));
        }
    }

    private void initFeedbackPref() {
        Preference feedbackPref = findPreference("pref_key_others_feedback");
        if (feedbackPref != null) {
            feedbackPref.setIntent(new Intent(this, FeedbackActivity.class));
            feedbackPref.setOnPreferenceClickListener(new FeedbackClickListener(this));
        }
    }

    private void initAboutPref() {
        Preference aboutPref = findPreference("pref_key_others_about");
        if (aboutPref != null) {
            aboutPref.setIntent(new Intent(this, AboutActivity.class));
            aboutPref.setOnPreferenceClickListener(new AboutClickListener(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static and holding the activity weakly, so queued import messages do not keep a finished
     * activity alive; a message that arrives after the activity has been collected is dropped.
     */
    static class ImportHandler extends Handler {

        WeakReference ref;

        public ImportHandler(ContactSetPreference setting) {
            ref = new WeakReference(setting);
        }

        @Override
        public void handleMessage(Message msg) {
            ContactSetPreference setting = (ContactSetPreference) ref.get();
            if (setting != null) {
                setting.handleImportMessage(msg);
            }
        }
    }
}
