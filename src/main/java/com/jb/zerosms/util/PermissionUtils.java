package com.jb.zerosms.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jb.zerosms.common.network.NetworkUtils;
import com.jb.zerosms.device.ServerConfig;
import com.jb.zerosms.net.HttpHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The update check. GET ServerConfig.versionCheckUrl with pkg, vcode and lang; the server answers
 * {"versionCode":int, "message":text, "url":download page} for the newest version it has.
 */
public class PermissionUtils {
	public static final int PERMISSION_GRANTED = 0;

	private static final int PERMISSION_DENIED = -1;

	private static String updateUrl = null;

	/**
	 * Asks the server up to retries times and sets AppState.checkState. Returns PERMISSION_GRANTED
	 * once the state is known (no network counts as known), PERMISSION_DENIED when all tries fail.
	 */
	public static int checkPermission(Context context, int retries) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			AppState.checkState = AppState.STATE_NETWORK_ERROR;
			return PERMISSION_GRANTED;
		}
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("pkg", context.getPackageName()));
		params.add(new BasicNameValuePair("vcode", ServerConfig.getVersionCodeString()));
		params.add(new BasicNameValuePair("lang", Locale.getDefault().getLanguage()));
		for (int i = 0; i < retries; i++) {
			try {
				JSONObject json = new JSONObject(new HttpHelper().execute(ServerConfig.versionCheckUrl, params, "get"));
				if (json.optInt("versionCode") > ServerConfig.getVersionCode()) {
					AppState.UPDATE_AVAILABLE_MESSAGE = json.optString("message");
					updateUrl = json.optString("url", null);
					AppState.checkState = AppState.STATE_UPDATE_AVAILABLE;
				} else {
					AppState.checkState = AppState.STATE_LATEST_VERSION;
				}
				return PERMISSION_GRANTED;
			} catch (Exception e) {
				Loger.w("PermissionUtils", "update check failed", e);
			}
		}
		return PERMISSION_DENIED;
	}

	/**
	 * Records whether the user asked for the update.
	 */
	public static void setPermissionFlag(boolean requested, Context context) {
		AppState.permissionRequested = requested;
	}

	/**
	 * Opens the download page the server named, else the app's page in the market.
	 */
	public static void startUpdate(Activity activity) {
		String url = updateUrl != null ? updateUrl : "market://details?id=" + activity.getPackageName();
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
		}
	}
}
