package com.jb.zerosms.ui.zerolaucher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by LauncherHelper.openLauncherTheme when the launcher named in the "type" extra is not
 * the home app: opens that launcher's home screen, then closes.
 */
public class ResolverActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setPackage(getIntent().getStringExtra("type"));
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(home);
		} catch (ActivityNotFoundException e) {
		}
		finish();
	}
}
