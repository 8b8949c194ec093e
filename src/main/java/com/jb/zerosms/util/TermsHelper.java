/*
 * Static helpers for first-run and terms state, the soft keyboard and the terms page. Terms
 * acceptance is read from PreferenceStore while the first-run flag lives in default
 * SharedPreferences, so they are two separate stores. The keyboard helpers post tasks to the
 * EditText so the input-method calls run on its thread.
 */
package com.jb.zerosms.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.jb.zerosms.R;
import com.jb.zerosms.data.LauncherHelper;
import com.jb.zerosms.preference.PreferenceStore;

public class TermsHelper {
    
	/**
	 * Chinese and English variants of the service terms page; openTermsPage picks one by language.
	 */
	public static final String serviceTermsUrl = LauncherHelper.godfsBaseUrl + "soft/zerodialer/html/terms/Service.html";
	public static final String serviceTermsUrlEn = LauncherHelper.godfsBaseUrl + "soft/zerodialer/html/terms/Service_en.html";
	
	/**
	 * The terms count as accepted once the setup wizard has been finished.
	 */
	public static boolean isTermsAccepted(Context context) {
		// The stored string goes through Boolean.valueOf. A missing key defaults to "true" and so
		// means not accepted, while any other value such as "false" counts as accepted.
		return !Boolean.valueOf(PreferenceStore.getInstance(context).getString("pref_key_first_setup_wizard", "true"));
	}

	public static boolean isFirstRun(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPreferences.getBoolean("pref_key_isfirstrun", true);
	}

	public static void markFirstRunDone(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// commit writes synchronously, so isFirstRun reads false as soon as this returns.
		sharedPreferences.edit().putBoolean("pref_key_isfirstrun", false).commit();
	}

	/**
	 * 使软键盘消失
	 */
	public static void hideKeyboard(Context context, EditText editText) {

		// Null field or context is a silent no-op.
		if (editText == null || context == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (editText != null) {
			// Posting runs the hide after work already queued on the view.
			editText.post(new HideKeyboardTask(imm, editText));
		}
	}

	/**
	 * 使软键盘出现，延时弹出
	 * @param editText 输入框
	 */
	public static void showKeyboard(final Context context, final EditText editText) {

		if (editText == null || context == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (editText != null) {
			editText.requestFocus();
			// The task runs 250 ms after focus is requested; showKeyboardNow posts the same task
			// with no delay.
			editText.postDelayed(new ShowKeyboardTask(imm, editText), 250);
		}
	}

	public static void showKeyboardNow(final Context context, final EditText editText) {

		if (editText == null || context == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (editText != null) {
			editText.requestFocus();
			editText.post(new ShowKeyboardTask(imm, editText));
		}
	}
	
	public static void openTermsPage(Activity activity) {
		if (activity == null) {
			return;
		}
		// ActionUtils.isChineseLanguage decides which of the two URLs is opened.
		String url = ActionUtils.isChineseLanguage() ? serviceTermsUrl : serviceTermsUrlEn;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			activity.startActivity(intent);
		} catch (Exception ee) {
			// Any failure to start a viewer, such as no activity able to handle the intent, shows
			// a toast instead of propagating.
			Toast.makeText(activity, R.string.enable_internet_access_terms_toast, Toast.LENGTH_SHORT).show();
			ee.printStackTrace();
		}
	}
	
}
