package com.jb.zerocontacts.calllog;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.CallLog;

import android.text.TextUtils;

import com.jb.zerosms.MmsApp;

import java.util.Collections;
import java.util.List;

public class CallLogManager {
	public static final Uri DELETE_URI = Uri
			.parse("content://logs/call/del");

	/**
	 * name and countryId are accepted but never stored.
	 */
	public void insertCallLog(String number, long date, String name, int callType,
			int unread, long duration, String countryId) {

		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.DATE, date);
		values.put(CallLog.Calls.DURATION, duration);
		values.put(CallLog.Calls.TYPE, callType);
		values.put(CallLog.Calls.NEW, unread);
		try {
			MmsApp.getApplication().getContentResolver()
					.insert(CallLog.Calls.CONTENT_URI, values);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public boolean deleteCallLogs(List ids, int type, boolean deleteAll) {
		boolean result = false;
		String where = null;
		
		// The numbers are bound as parameters, cut to the seven-character key the call log list
		// groups rows by, so a row's delete removes every call of its group.
		String[] args = toArgs(ids, true);
		String addresses = inList(args);
		
		// Type -1 deletes every type, either the whole log or only the given numbers.
		if (type == -1) {
			try {
				int rows = 0;
				
				if(deleteAll){
					rows = MmsApp.getApplication()
							.getContentResolver()
							.delete(CallLog.Calls.CONTENT_URI, null, null);
					// When the standard provider removes nothing, the same delete is tried on
					// DELETE_URI.
					if (rows == 0) {
						rows = MmsApp.getApplication()
								.getContentResolver()
								.delete(DELETE_URI, null, null);
					}
				}else{
					where = "substr(number, -7) IN (" + addresses + ")";
					rows = MmsApp.getApplication()
							.getContentResolver()
							.delete(CallLog.Calls.CONTENT_URI, where, args);
					if (rows == 0) {
						rows = MmsApp
								.getApplication()
								.getContentResolver()
								.delete(DELETE_URI, where,
										args);
					}
				}

				// True only if some rows were removed; exceptions are logged and count as failure.
				if (rows > 0) {
					result = true;
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		} else {
			// With no numbers, every call of the given type is deleted.
			if (addresses != null && addresses.length() > 0) {
				where = "substr(number, -7) IN (" + addresses + ") AND type=" + type;
			} else {
				where = "type=" + type;
			}

			int rows = 0;

			try {
				rows = MmsApp.getApplication().getContentResolver()
						.delete(CallLog.Calls.CONTENT_URI, where, args);

				if (rows == 0) {
					rows = MmsApp.getApplication().getContentResolver()
							.delete(DELETE_URI, where, args);
				}

				if (rows > 0) {
					result = true;
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}
	
	public boolean deleteCallLogsById(List ids) {
		boolean result = false;
		String where = null;
		
		String[] args = toArgs(ids, false);
		String idsStr = inList(args);
		
		int rows = 0;
		
		where = "_id IN (" + idsStr + ")";
		try{
			rows = MmsApp.getApplication().getContentResolver()
					.delete(CallLog.Calls.CONTENT_URI, where, args);
		}catch(Throwable ex){
			ex.printStackTrace();
		}
		
		// The fallback runs even after the first delete threw.
		if (rows == 0) {
			try {
				rows = MmsApp.getApplication().getContentResolver()
						.delete(DELETE_URI, where, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (rows > 0) {
			result = true;
		}
		
		return result;
	}

	private static String[] toArgs(List values, boolean groupKeys) {
		String[] args = new String[values == null ? 0 : values.size()];
		for (int i = 0; i < args.length; i++) {
			String value = String.valueOf(values.get(i));
			args[i] = groupKeys && value.length() > 6 ? value.substring(value.length() - 7) : value;
		}
		return args;
	}

	/**
	 * One "?" per argument for an IN list; null when there are none, which matches no row.
	 */
	private static String inList(String[] args) {
		return args.length == 0 ? null : TextUtils.join(",", Collections.nCopies(args.length, "?"));
	}
}
