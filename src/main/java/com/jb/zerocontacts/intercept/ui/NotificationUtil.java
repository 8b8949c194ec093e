/*
 * Posts two kinds of notification through the system NotificationManager, one for missed calls and
 * one for blocked calls. Both methods build a notification the same way: an icon, the text as
 * ticker, an auto-cancel flag, default sound and vibration, and a PendingIntent that opens an
 * activity with CLEAR_TOP. They differ in icon, target activity and ID. Because each kind always
 * posts under its own fixed ID, a new notification replaces the earlier one of the same kind while
 * the two kinds can show side by side.
 */
package com.jb.zerocontacts.intercept.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jb.zerocontacts.main.MainActivity;
import com.jb.zerosms.R;

/**
 * 1. 未接电话 2. 拦截电话
 */
public class NotificationUtil {
	public static int NOTIFY_ID = 111111;
	public static int NOTIFY_INTERCEPT_ID = 111112;

	public static void showMissedPhoneNotification(Context context,
			String ticker, String text) {
		Notification notification = null;
		Intent intent = null;
		PendingIntent contentIntent = null;

		notification = new Notification(R.drawable.ic_stat_notify_missed_call,
				text, System.currentTimeMillis());

		intent = new Intent(context, MainActivity.class);
		intent.putExtra("from_notification", true);
		// setClassName replaces the component set by the constructor, so the tap opens the
		// activity named by this string, not MainActivity.
		intent.setClassName(context, "com.jb.zerocontacts.viewCalls");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = contentIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE;
		notification.setLatestEventInfo(context, ticker, text, contentIntent);

		NotificationManager mNm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting with the fixed NOTIFY_ID replaces any missed-call notification already shown
		// instead of adding another.
		mNm.notify(NOTIFY_ID, notification);
	}

	public static void showInterceptNotification(Context context,
			String ticker, String text) {
		Notification notification = null;
		Intent intent = null;
		PendingIntent contentIntent = null;
		notification = new Notification(R.drawable.ic_notify_intercepted, text,
				System.currentTimeMillis());
		intent = new Intent(context, InterceptActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notification.contentIntent = contentIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE;
		notification.setLatestEventInfo(context, ticker, text, contentIntent);

		NotificationManager mNm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The separate ID keeps the blocked-call notification apart from the missed-call one.
		mNm.notify(NOTIFY_INTERCEPT_ID, notification);
	}
}
