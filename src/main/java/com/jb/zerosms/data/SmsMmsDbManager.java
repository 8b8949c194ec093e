/*
 * Routes content-provider calls, logging each one, and for SMS/MMS URIs redirects type 1 to a
 * private authority. SMS/MMS query results are wrapped in a MergedCursor whose dbSrc column
 * reports the type. Exceptions are caught and logged: query and insert then return null, update
 * returns -1.
 */
package com.jb.zerosms.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jb.zerosms.util.Loger;

public final class SmsMmsDbManager {

	/**
	 * Main-thread calls log at error level and others at verbose, so database access on the main
	 * thread stands out in the log.
	 */
	private static void logOperation(String op, Uri uri) {
		if (Loger.isD()) {
			try {
				String ts = Thread.currentThread().getName();
				if ("main".equals(ts)) {
					Loger.e("SmsMmsDbManager", ts + "---" + op + ":" + uri);
				} else {
					Loger.v("SmsMmsDbManager", ts + "---" + op + ":" + uri);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * contains("sms") already covers "mms-sms", "zero-sms" and "zero-mms-sms", so only "mms" and
	 * "zero-mms" add cases.
	 */
	public static boolean isSmsMmsUri(Uri uri) {
		String authority = uri.getAuthority();
		if(authority != null) {
			/**
			 * 只用包含sms就算了
			 */
			if(authority.contains("sms") 
					|| authority.equals("mms") 
					|| authority.equals("mms-sms") 
					|| authority.contains("zero-sms") 
					|| authority.equals("zero-mms")
					|| authority.equals("zero-mms-sms")
					){
				return true;
			}
		}
		return false;
	}

	/**
	 * content://mms/inbox --> content://zero-mms/private/inbox
	 */
	private static Uri toPrivateUri(Uri uri) {
		String authority = uri.getAuthority();
		String trans = uri.toString();
		if (authority.equals("sms")) {
			trans = trans.replaceFirst("sms", "zero-sms/private");
		} else if (authority.equals("mms")) {
			trans = trans.replaceFirst("mms", "zero-mms/private");
		} else if (authority.equals("mms-sms")) {
			trans = trans.replaceFirst("mms-sms", "zero-mms-sms/private");
		}
		return Uri.parse(trans);
	}

	public static Uri resolveUri(Uri uri, int type) {
		// Only type 1 is redirected; types 0 and 2 use the URI as given.
		if (type == 1) {
			return toPrivateUri(uri);
		}
		return uri;
	}

	public static Cursor query(Context context, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder,
			int type) {
		Exception ex = null;
		Cursor cursor = null;
		logOperation("query", uri);
		try {
			String[] newProjection = projection;
			// Non-SMS/MMS results are returned unwrapped, so they have no dbSrc column.
			if (!isSmsMmsUri(uri)) {
				return context.getContentResolver().query(uri, newProjection,
						selection, selectionArgs, sortOrder);
			}
			if (projection != null) {
				// Cloned so the provider call never receives the caller's own array.
				newProjection = projection.clone();
			}
			cursor = context.getContentResolver().query(
					resolveUri(uri, type),
					newProjection, selection, selectionArgs, sortOrder);
			if (cursor == null) {
				return null;
			}
			// The type becomes the single source id, so getInt on the dbSrc column returns it.
			return new MergedCursor(new Cursor[] { cursor }, new int[] { type });
		} catch (Exception e) {
			ex = e;
		}
		// Non-null only when the query succeeded but wrapping threw, so the raw cursor is closed
		// here.
		if (cursor != null) {
			cursor.close();
		}
		Loger.e("SmsMmsDbManager", "Catch a SQLiteException when query: ", ex);
		return null;
	}

	public static int update(Context context, Uri uri, ContentValues values,
			String where, String[] whereArgs, int type) {
		logOperation("update", uri);
		try {
			if (!isSmsMmsUri(uri)) {
				return context.getContentResolver().update(uri, values, where,
						whereArgs);
			}
			return context.getContentResolver().update(resolveUri(uri, type),
					values, where, whereArgs);
		} catch (Exception e) {
			Loger.e("SmsMmsDbManager", "Catch a SQLiteException when update: ",
					e);
			return -1;
		}

	}

	/**
	 * Same routing as the other update; logOnError additionally passes the failure to recordError
	 * tagged "smsmmsdb" plus the type.
	 */
	public static int update(Context context, Uri uri, ContentValues values,
			String where, String[] whereArgs, int type, boolean logOnError) {
		logOperation("update", uri);
		try {
			if (!isSmsMmsUri(uri)) {
				return context.getContentResolver().update(uri, values, where,
						whereArgs);
			}
			return context.getContentResolver().update(resolveUri(uri, type),
					values, where, whereArgs);
		} catch (Exception e) {
			Loger.e("SmsMmsDbManager", "Catch a SQLiteException when update: ",
					e);
			if (logOnError) {
				recordError("smsmmsdb" + type + " update", uri, where, e);
			}
			return -1;
		}

	}

	public static Uri insert(Context context, Uri uri, ContentValues values,
			int type) {
		logOperation("insert", uri);
		try {
			// SMS/MMS URIs make no provider call and fall through to the final null.
			if (!isSmsMmsUri(uri)) {
				return context.getContentResolver().insert(uri, values);
			}
		} catch (Exception e) {
			Loger.e("SmsMmsDbManager", "Catch a SQLiteException when insert: ",
					e);
			return null;
		}
		return null;
	}

	private static void recordError(String tag, Uri uri, String where,
			Exception e) {
		// Builds a clue from the URI and at most 50 characters of the where clause; an
		// 80-character clause keeps its first 50.
		String clue = "";

		if (uri != null) {
			clue += " Uri:" + uri.toString();
		}

		if (where != null) {
			if (where.length() > 50) {
				clue += " where:" + where.substring(0, 50);
			} else {
				clue += " where:" + where;
			}
		}
	}
}
