package com.jb.zerosms.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.zerosms.R;
import com.jb.zerosms.device.ServerConfig;
import com.jb.zerosms.gosmscom.GoSmsActivity;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.ui.dialog.LoadingDialog;
import com.jb.zerosms.util.AppState;

public class AboutActivity extends GoSmsActivity {

    // 公共变量
    public static final String TAG = "ACTIVE_CODE";
    /**
     * Preference flag read in initViews; when it is absent it defaults to false and the red point
     * stays hidden.
     */
    public static final String PREF_KEY_ABOUT_SHOW_REDPOINT = "pref_key_about_show_redpoint";

    // 页面内部变量
    private TextView versionText;
    private TextView copyrightView;

    private View checkUpdateView;
    private View shareView;
    private View feedbackView;
    private View websiteView;

    private ImageView redPointImage;

    /**
     * Static, so it is shared by every instance of this screen; set when a check starts and
     * cleared on any handler message, whatever its code.
     */
    static Thread checkThread;
    /**
     * Created lazily by showCheckingDialog and reused for later checks; handleMessage calls
     * isShowing on it, so it must exist before a result message arrives.
     */
    LoadingDialog progressDialog;

    /**
     * Built with the no-argument constructor in a field initializer, so it runs messages on the
     * thread that creates the activity, the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            checkThread = null;
            // If the user closed the loading dialog before the result came, the message is dropped
            // and no toast or dialog appears.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                switch (msg.what) {
                    case 1:
                        // Code 1 means the check finished and AppState.checkState picks the
                        // outcome; any state other than these three shows nothing.
                        if (AppState.checkState == AppState.STATE_NETWORK_ERROR) {
                            showNetworkErrorDialog();
                        } else if (AppState.checkState == AppState.STATE_UPDATE_AVAILABLE) {
                            showUpdateAvailableDialog();
                        } else if (AppState.checkState == AppState.STATE_LATEST_VERSION) {
                            Toast.makeText(AboutActivity.this, R.string.checkUpdateLatestText, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Code 2 shows the failure dialog, while any other code only closes the
                    // loading dialog.
                    case 2:
                        showUpdateFailedDialog();
                        break;
                    default:
                }
            }

        };
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);

        initViews();

        refreshTexts();

    }

    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
    }

    private void initViews() {
        versionText = (TextView) findViewById(R.id.about_version);
        versionText.setText(getVersionText());

        checkUpdateView = findViewById(R.id.about_check_update_button);
        // shareApp, openUrl and checkUpdate are package-private, so classes in this package, such
        // as these listeners, can call them.
        checkUpdateView.setOnClickListener(new AboutCheckUpdateListener(this));

        shareView = findViewById(R.id.recommend_button);
        shareView.setOnClickListener(new AboutFacebookListener(this));

        feedbackView = findViewById(R.id.feedback_button);
        feedbackView.setOnClickListener(new AboutGoogleListener(this));

        websiteView = findViewById(R.id.website_button);
        websiteView.setOnClickListener(new AboutWebsiteListener(this));

        copyrightView = (TextView) findViewById(R.id.about_copyright);
        copyrightView.setOnClickListener(new AboutCopyrightListener(this));

        setupTipView();

        // 显示红点
        redPointImage = (ImageView) findViewById(R.id.red_point_version);
        if (Prefs.getCommonPreferences(this).getBoolean(PREF_KEY_ABOUT_SHOW_REDPOINT, false)) {
            redPointImage.setVisibility(View.VISIBLE);
        } else {
            redPointImage.setVisibility(View.GONE);
        }
    }

    /**
     * Offers the recommendation text through the system chooser, with the app name as subject; any
     * failure to start it is swallowed, so nothing is shown.
     */
    final void shareApp() {
        Intent it = new Intent(android.content.Intent.ACTION_SEND);
        it.setType("text/plain");
        it.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        String text = getString(R.string.recommondText);
        it.putExtra(android.content.Intent.EXTRA_TEXT, text);
        try {
            startActivity(Intent.createChooser(it, getString(R.string.menu_share)));
        } catch (Exception e) {
        }
    }

    private void setupTipView() {
        TextView supportMenu = (TextView) findViewById(R.id.fb_support);
        supportMenu.setOnClickListener(new AboutSupportListener(this));
    }

    private String getVersionText() {
        // Formats as versionName(platformVersion-versionCode); for example, name N, platform P and
        // code C give "N(P-C)".
        return ServerConfig.getVersionName() + "("
                + ServerConfig.getPlatformVersion() + "-"
                + ServerConfig.getVersionCode() + ")";
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW; when no app does, a short toast is shown
     * instead of letting the exception escape.
     */
    final void openUrl(final String url) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse(url));
        try {
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.cannot_open_url, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void refreshTexts() {
        super.refreshTexts();
        TextView titleTextView = (TextView) findViewById(R.id.about_title);
        titleTextView.setText(R.string.copyright);
    }

    final void checkUpdate() {
        // The dialog is shown before the thread starts because the handler ignores results unless
        // the dialog is showing.
        showCheckingDialog();
        checkThread = new AboutCheckThread(this);
        checkThread.start();
    }

    private void showCheckingDialog() {
        // One LoadingDialog per activity instance, with its title and message reset on each show.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setTitle(R.string.update);
        progressDialog.setMessage(getResources().getString(R.string.check_updating));
        progressDialog.show();
    }

    /**
     * Information-only dialog whose OK button has no listener, so the button just closes it;
     * showNetworkErrorDialog below differs only in its message.
     */
    final void showUpdateFailedDialog() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(R.string.update);
        dialog.setMessage(getResources().getString(R.string.checkUpdateFailedText));
        dialog.setPositiveButton(getResources().getString(R.string.ok), null);
        dialog.show();
    }

    final void showNetworkErrorDialog() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(R.string.update);
        dialog.setMessage(getResources().getString(R.string.checkUpdateNetworkErrorText));
        dialog.setPositiveButton(getResources().getString(R.string.ok), null);
        dialog.show();
    }

    final void showUpdateAvailableDialog() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(R.string.update);
        // The text comes from the static AppState.UPDATE_AVAILABLE_MESSAGE field rather than from
        // a string resource.
        dialog.setMessage(AppState.UPDATE_AVAILABLE_MESSAGE);
        // OK, cancel and dismiss each get their own listener holding this activity.
        dialog.setPositiveButton(getResources().getString(R.string.ok), new AboutConfirmListener(this));
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new AboutExitClickListener(this));
        dialog.setOnDismissListener(new AboutDismissListener(this));
        dialog.show();
    }

}
