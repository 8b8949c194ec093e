/*
 * Builds an email from the user's feedback and hands it to a mail app. onCreate restores the draft
 * text and the saved type position from the common preferences and gives each control its own
 * listener object. Those listeners call back into reportIssue, showTypeSelector, showOptions,
 * refreshLogs, submitWithoutLogs and sendEmail. The log state lives in two static fields, so it
 * outlives this activity instance, and the submitted flag makes the activity finish when it comes
 * back to the front.
 */
package com.jb.zerosms.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.jb.zerosms.R;
import com.jb.zerosms.device.ServerConfig;
import com.jb.zerosms.gosmscom.GoSmsActivity;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.ui.dialog.ListDialog;
import com.jb.zerosms.util.LogcatManager;
import com.jb.zerosms.util.Loger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Feedback by email: a type, the text, up to three pictures and, if the user adds them, the logs.
 * Mode 1 is a bug report and mode 2 a suggestion (intent extra "feedback_mode"); each keeps its
 * own draft in the common preferences.
 */
public class FeedbackActivity extends GoSmsActivity {

    /**
     * Keys for the two text drafts and the chosen type position; the position must index the array
     * named by typeArrayRes.
     */
    public static final String PREF_KEY_FEEDBACK_BUG = "pref_key_feedback_bug";
    public static final String PREF_KEY_FEEDBACK_SUGGESTION = "pref_key_feedback_suggestion";
    public static final String PREF_KEY_FEEDBACK_TYPE_POSITION = "pref_key_feedback_type_position";

    /**
     * True while the user is asked whether to add the logs.
     */
    static boolean logsRequested = false;

    /**
     * Paths of the collected log files that go with the feedback.
     */
    static List pendingPaths = new ArrayList();

    String selectedType;
    /**
     * Index into typeArrayRes, or -1 while no type is chosen.
     */
    int selectedTypePosition;
    /**
     * 1 selects the bug draft and the bug subject; any other value selects the suggestion draft
     * and subject.
     */
    int feedbackMode;
    /**
     * Set once in onCreate; both the type dialog and the saved position index this array.
     */
    int typeArrayRes;

    TextView typeView;
    TextView logsText;
    Dialog typeDialog;
    Dialog issueDialog;
    EditText inputView;
    View submitButton;
    View logsView;
    /**
     * When true, onResume finishes the activity.
     */
    boolean submitted;
    /**
     * Whether logs go with the feedback; refreshLogs collects a file only while this is true.
     */
    boolean logsAttached;
    /**
     * Keeps the picked pictures, receives picker results, and supplies the attachment URIs.
     */
    AddPictureView pictureHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback_activity);

        // Without the extra, the screen opens as a bug report.
        feedbackMode = getIntent().getIntExtra("feedback_mode", 1);
        typeArrayRes = R.array.feedback_select_types_no_sim;
        SharedPreferences prefs = Prefs.getCommonPreferences(this);

        // The saved type position comes back with the draft; -1 means no type.
        selectedTypePosition = prefs.getInt(PREF_KEY_FEEDBACK_TYPE_POSITION, -1);
        // The stored position is used as an index without a range check, so it must fit the array;
        // for example, position 2 needs at least three types.
        if (selectedTypePosition >= 0) {
            selectedType = getResources().getStringArray(typeArrayRes)[selectedTypePosition];
        } else {
            selectedType = getString(R.string.feedback_type_unselect);
        }
        typeView = (TextView) findViewById(R.id.feedback_type);
        typeView.setText(selectedType);
        findViewById(R.id.feedback_type_layout).setOnClickListener(new FeedbackStartListener(this));

        submitButton = findViewById(R.id.feedback_send);
        submitButton.setOnClickListener(new FeedbackSendListener(this));
        findViewById(R.id.feedback_save).setOnClickListener(new FeedbackSubmitListener(this));

        inputView = (EditText) findViewById(R.id.body);
        inputView.addTextChangedListener(new FeedbackTextWatcher(this));
        // Restores the draft for the current mode, or empty text when none is stored; because the
        // watcher is added first, this setText also reaches it.
        inputView.setText(prefs.getString(feedbackMode == 1 ? PREF_KEY_FEEDBACK_BUG : PREF_KEY_FEEDBACK_SUGGESTION, ""));

        pictureHelper = (AddPictureView) findViewById(R.id.add_picture);
        findViewById(R.id.feedback_add_picture_ly).setOnClickListener(new AddPictureListener(this));

        logsView = findViewById(R.id.add_logs_img);
        logsText = (TextView) findViewById(R.id.feedback_add_log_title);
        findViewById(R.id.feedback_add_log_ly).setOnClickListener(new FeedbackLogsListener(this));

        findViewById(R.id.feedback_model_issue).setOnClickListener(new FeedbackOptionsListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the email app after sending.
        if (submitted) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the picture helper without filtering.
        pictureHelper.onPickResult(requestCode, resultCode, data);
    }

    /**
     * The device issue report: its type may be sent without text.
     */
    void reportIssue() {
        // Replaces the shown type, but leaves selectedTypePosition as it was.
        selectedType = getString(R.string.feedback_preference_dualsim_device_feedback);
        typeView.setText(selectedType);
        submitButton.setEnabled(true);
    }

    /**
     * Collects the log file once the logs are attached and no longer only requested.
     */
    void refreshLogs(boolean requested) {
        // With the list already filled, later calls add nothing. Example: requested false, logs
        // attached and an empty list give exactly one collected path.
        if (!requested && logsAttached && pendingPaths.isEmpty()) {
            pendingPaths.add(LogcatManager.collectLogFile());
        }
    }

    /**
     * Hands the feedback to an email app: type, text and device in the body, the pictures and any
     * logs as attachments.
     */
    void sendEmail(String address) {
        // Body layout: the typed text, a blank line, the type, then model, Android release and app
        // version on one line, for example "Crash\n\nType\nModel 4.4 1.0".
        StringBuilder body = new StringBuilder(inputView.getText().toString());
        body.append("\n\n").append(selectedType)
            .append("\n").append(Build.MODEL).append(" ").append(Build.VERSION.RELEASE)
            .append(" ").append(ServerConfig.getVersionName());
        // Copied into a new list, so adding the log files leaves the helper's own list unchanged.
        ArrayList<Uri> streams = new ArrayList<Uri>(pictureHelper.getUris());
        // The visible log icon decides whether log lines and log files are included.
        if (logsView.getVisibility() == View.VISIBLE) {
            for (Object line : Loger.gf()) {
                body.append("\n").append(line);
            }
            for (Object path : pendingPaths) {
                // Each pending path must be a String; it is attached as a file URI.
                streams.add(Uri.fromFile(new File((String) path)));
            }
        }

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {address});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(feedbackMode == 1 ? R.string.feedback_email_title_bugs : R.string.feedback_subject));
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        try {
            // Loger.rf runs only when startActivity succeeds; with no app to handle the intent, a
            // tip dialog is shown instead.
            startActivity(intent);
            Loger.rf();
        } catch (ActivityNotFoundException e) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(R.string.tip);
            dialog.setMessage(getString(R.string.feedback_tips_not_installed_email));
            dialog.setPositiveButton(getString(R.string.ok), new DismissDialogListener(this));
            dialog.show();
        }
    }

    /**
     * Offers the device issue report.
     */
    void showOptions() {
        // A new dialog on each call, kept in issueDialog; one listener instance serves both
        // buttons.
        issueDialog = new Dialog(this);
        issueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        issueDialog.setContentView(R.layout.feedback_issue_dialog);
        View.OnClickListener listener = new FeedbackIssueListener(this);
        issueDialog.findViewById(R.id.common_btn_yes).setOnClickListener(listener);
        issueDialog.findViewById(R.id.common_btn_no).setOnClickListener(listener);
        issueDialog.show();
    }

    void showTypeSelector() {
        ListDialog dialog = new ListDialog(this, R.layout.slide_audiosel_listview, android.R.layout.simple_list_item_1,
                getResources().getStringArray(typeArrayRes));
        dialog.setTitle(getString(R.string.feedback_select_type));
        dialog.setOnItemClickListener(new FeedbackTypeItemListener(this));
        typeDialog = dialog;
        dialog.show();
    }

    /**
     * The log row while no logs go with the feedback: asks whether to add them.
     */
    void submitWithoutLogs() {
        // Set before the dialog opens, so the state reads as requested while the user decides.
        logsRequested = true;
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(R.string.feedback_preference_add_log);
        dialog.setMessage(getString(R.string.feedback_preference_adding_log));
        dialog.setPositiveButton(getString(R.string.ok), new FeedbackLogDialogListener(this));
        dialog.setNegativeButton(getString(R.string.cancel), new CancelDialogListener(this));
        dialog.show();
    }
}
