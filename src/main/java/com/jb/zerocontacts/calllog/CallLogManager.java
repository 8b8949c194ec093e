/*
 * Inserts into and deletes from the system call log through the content resolver. Each delete
 * first targets CallLog.Calls.CONTENT_URI and, if that removes zero rows, runs the same where
 * clause against DELETE_URI. A delete succeeds only when the final row count is above zero, and
 * exceptions are printed and turn into false.
 */
package com.jb.zerocontacts.calllog;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.CallLog;

import com.jb.zerocontacts.helper.DelayHelper;
import com.jb.zerosms.MmsApp;

import java.util.List;

public class CallLogManager {
	public static final Uri DELETE_URI = Uri
			.parse("content://logs/call/del");

	/**
	 * Stores number, date, duration, type and the new flag as one row; a failed insert is only
	 * printed.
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
	
	/**
	 * Type -1 means any call type: deleteAll removes every row, otherwise only rows whose number
	 * is in the list. Any other type adds a type filter, and with an empty number list it removes
	 * all calls of that type, for example "type=3".
	 */
	public boolean deleteCallLogs(List ids, int type, boolean deleteAll) {
		boolean result = false;
		String where = null;
		
		// The joined string is placed into the IN list as it is.
		String addresses = DelayHelper.joinNumbers(ids);
		
		if (type == -1) {
			try {
				int rows = 0;
				
				if(deleteAll){
					rows = MmsApp.getApplication()
							.getContentResolver()
							.delete(CallLog.Calls.CONTENT_URI, null, null);
					if (rows == 0) {
						rows = MmsApp.getApplication()
								.getContentResolver()
								.delete(DELETE_URI, null, null);
					}
				}else{
					where = "number IN (" + addresses + ")";
					rows = MmsApp.getApplication()
							.getContentResolver()
							.delete(CallLog.Calls.CONTENT_URI, where, null);
					if (rows == 0) {
						rows = MmsApp
								.getApplication()
								.getContentResolver()
								.delete(DELETE_URI, where,
										null);
					}
				}

				if (rows > 0) {
					result = true;
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		} else {
			if (addresses != null && addresses.length() > 0) {
				where = "number IN (" + addresses + ") AND type=" + type;
			} else {
				where = "type=" + type;
			}

			int rows = 0;

			try {
				rows = MmsApp.getApplication().getContentResolver()
						.delete(CallLog.Calls.CONTENT_URI, where, null);

				if (rows == 0) {
					rows = MmsApp.getApplication().getContentResolver()
							.delete(DELETE_URI, where, null);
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
	
	/**
	 * Deletes rows by _id. Each attempt has its own try, so if the first delete throws, rows stays
	 * 0 and the DELETE_URI attempt still runs.
	 */
	public boolean deleteCallLogsById(List ids) {
		boolean result = false;
		String where = null;
		
		String idsStr = DelayHelper.joinNumbers(ids);
		
		int rows = 0;
		
		where = "_id IN (" + idsStr + ")";
		try{
			rows = MmsApp.getApplication().getContentResolver()
					.delete(CallLog.Calls.CONTENT_URI, where, null);
		}catch(Throwable ex){
			ex.printStackTrace();
		}
		
		if (rows == 0) {
			try {
				rows = MmsApp.getApplication().getContentResolver()
						.delete(DELETE_URI, where, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (rows > 0) {
			result = true;
		}
		
		return result;
	}
}
