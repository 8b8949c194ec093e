/*
 * Setup wizard screen. The next button is enabled only after the agreement box is ticked, and
 * tapping the agreement text opens the service terms in a browser. Opening the screen clears
 * WizardFlag; SetupFinishListener records completion and closes it. The listener classes share
 * this activity's mAgreed field and use updateNextButton to refresh the button.
 */
package com.jb.zerocontacts.main;

import com.jb.zerodialer.R;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.zerosms.util.ActionUtils;
import com.jb.zerosms.util.Loger;
import com.jb.zerosms.util.TermsHelper;

public class StartActivity extends Activity {

    /**
     * TAG
     */
    private static final String TAG = "StartActivity";

    /**
     * 下一步按钮
     */
    private Button mNextButton;

    /**
     * 同意勾选框
     */
    private CheckBox mAgreeCheckBox;

    /**
     * 协议
     */
    private TextView mAgreementText;

    /**
     * Package-private and flipped by AgreeCheckListener on each click; initViews seeds it from the
     * check box.
     */
    boolean mAgreed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Loger.isD()) {
            Loger.v(TAG, "onCreate");
        }
        // Requested before setContentView, as Android requires for window features.
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.start_activity);

        initViews();
    }

    /**
     * Takes both the enabled state and the text color from the mAgreed field, so the button always
     * matches the latest toggle.
     */
    final void updateNextButton(boolean agreed) {
        mNextButton.setEnabled(mAgreed);
        if (mAgreed) {
            mNextButton.setTextColor(getResources().getColor(R.color.btn_next));
        } else {
            mNextButton.setTextColor(getResources().getColor(R.color.btn_next_disable));
        }
    }

    private void initViews() {
        mAgreeCheckBox = (CheckBox) findViewById(R.id.agreed_box);
        mNextButton = (Button) findViewById(R.id.btn_next);
        // Seeded from the check box so a box that starts checked also starts with the button
        // enabled.
        mAgreed = mAgreeCheckBox.isChecked();
        updateNextButton(mAgreed);
        mAgreeCheckBox.setOnClickListener(new AgreeCheckListener(this));
        // Stays cleared until SetupFinishListener sets it again, so MainActivity.onStartHelper
        // keeps calling launchSetupIfNeeded while the wizard is unfinished.
        WizardFlag.setWizardIdle(false);
        mNextButton.setOnClickListener(new SetupFinishListener(this));
        mAgreementText = (TextView) findViewById(R.id.agreement_text);
        String textStr = mAgreementText.getText().toString();
        String linkTextStr = getString(R.string.setup_agreement_link_text);
        int start = textStr.indexOf(linkTextStr);
        int linkTextLength = linkTextStr.length();
        // If the phrase is not found, the underline and color start at index 0 and cover the first
        // linkTextLength characters.
        start = start == -1 ? 0 : start;
        SpannableStringBuilder s = new SpannableStringBuilder(textStr);
        s.setSpan(new UnderlineSpan(), start, start + linkTextLength,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_next)), start,
                start + linkTextLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreementText.setText(s);
        mAgreementText.setOnClickListener(new AgreementClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back sends the whole task to the background instead of finishing, so the wizard stays in
        // place; finish runs only if moving the task throws.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                this.moveTaskToBack(true);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Loger.isD()) {
            Loger.v(TAG, "onDestroy");
        }

    }

    /**
     * Does nothing for a null activity. The Chinese terms URL is used for Chinese, the English one
     * otherwise. If no app can handle ACTION_VIEW, startActivity throws, and the catch shows a
     * no-browser toast.
     */
    public static void startWebAgreementBrowser(Activity activity) {
        if (activity != null) {
            String url = TermsHelper.serviceTermsUrlEn;
            if (ActionUtils.isChineseLanguage()) {
                url = TermsHelper.serviceTermsUrl;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity, R.string.no_browser_present, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

}
