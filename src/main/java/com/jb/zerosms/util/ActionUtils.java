package com.jb.zerosms.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.jb.zerosms.device.ServerConfig;
import com.jb.zerosms.language.LanguageDownloader;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class ActionUtils {

	public static boolean isPackageInstalled(Context context, String packageName) {
		return getVersionCode(context, packageName) >= 0;
	}

	/**
	 * -1 when the package is not installed.
	 */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	public static void copyText(Context context, CharSequence text) {
		((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
	}

	public static void shareText(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * With no app for the link nothing happens.
	 */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	public static boolean isChineseLanguage() {
		return "zh".equals(Locale.getDefault().getLanguage());
	}

	/**
	 * The system language code, e.g. "en".
	 */
	public static String getCurrentLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Name of a language pack, both on the server (after the url_pre prefix) and in the local
	 * language folder.
	 */
	public static String toLocaleFileName(String locale) {
		return locale + ".zip";
	}

	/**
	 * Reads an object saved by saveSerializable from the app's private files; null when there is
	 * none or it can't be read.
	 */
	public static Serializable loadSerializable(Context context, String name) {
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(name));
			try {
				return (Serializable) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveSerializable(Context context, Serializable object, String name) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Loger.e("ActionUtils", "saveSerializable " + name, e);
		}
	}

	/**
	 * Fetches the pack of the system language when the server has named its url prefix and the
	 * pack is not in the language folder yet. The handler is not used: the download reports
	 * nowhere, and MmsApp finds the pack on the next start.
	 */
	public static void startLanguageDownload(Context context, Handler handler) {
		String prefix = PreferenceManager.getDefaultSharedPreferences(context).getString("url_pre", null);
		String fileName = toLocaleFileName(getCurrentLanguage());
		if (prefix != null && !FileUtil.exists(FileUtil.getZeroDialerDir("language") + "/" + fileName)) {
			LanguageDownloader.getInstance().download(prefix + fileName, null);
		}
	}

	public static String getLogPrefix(Context context) {
		return context.getPackageName() + "_" + ServerConfig.getVersionName();
	}

	public static void logPackageName(String packageName) {
		Loger.i("ActionUtils", "package changed: " + packageName);
	}

	/**
	 * True when this app's process is the one in the foreground.
	 */
	public static boolean isAppOnForeground(Activity activity) {
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (RunningAppProcessInfo process : processes) {
				if (process.processName.equals(activity.getPackageName())) {
					return process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	public static void onEnterBackground() {
		Loger.i("ActionUtils", "app moved to the background");
	}
}
