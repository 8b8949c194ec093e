/*
 * Shows a progress dialog with a restart message chosen by the current language code. After a 1000
 * ms delay it runs a RestartRunnable, which is given this activity.
 */
package com.jb.zerosms.language;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.jb.zerosms.modules.lang.prefs.LanguageHelper;

public class RestartActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String currentLanguage = LanguageHelper.getInstance(getApplicationContext()).getCurrentLanguage();
		ProgressDialog.show(this, null, RestartMessages.getInstance().getMessage(currentLanguage).getText());
		Handler handler = new Handler();
		handler.postDelayed(new RestartRunnable(this), 1000);
	}
	
}
