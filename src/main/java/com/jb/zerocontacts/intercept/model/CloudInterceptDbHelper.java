/*
 * Gives the app one shared lookup into a downloaded cloud number database, whose file path is
 * derived from a URL kept in common preferences. The constructor resolves the path and opens the
 * file if it already exists. getCloudNumInfo then runs a loose phone-number match against its data
 * table. After a download replaces the file, reload() must be called so the next getInstance()
 * builds a fresh helper and reopens the file. reload and the creation step in getInstance lock the
 * same class monitor.
 */
package com.jb.zerocontacts.intercept.model;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jb.zerocontacts.intercept.net.CloudDownloadUtil;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.util.Loger;

import java.io.File;

public class CloudInterceptDbHelper {

	private static final String TAG = "CloudInterceptDbHelper";
	
	/**
	 * volatile so that the unlocked first check in getInstance sees a fully built helper.
	 */
	private static volatile CloudInterceptDbHelper mInstance = null;
	
	private String mPath;
	
	private SQLiteDatabase mDb;
	
	private File mDbFile;
	
	SharedPreferences mPref;
	
	private CloudInterceptDbHelper() {
		mPref = Prefs.getCommonPreferences(MmsApp.getApplication());
		mPath = CloudDownloadUtil.generateDbPath(mPref.getString("pre_key_cloud_db_url", ""));
		if(mPath != null)
			mDbFile = new File(mPath);
		initDb();
	}
	
	public static CloudInterceptDbHelper getInstance() {
		if (mInstance == null) {
			synchronized (CloudInterceptDbHelper.class) {
				if (mInstance == null) {
					mInstance = new CloudInterceptDbHelper();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Closes the database and drops the instance, so that the next getInstance() opens the file
	 * that the stored URL names, as a finished download left it.
	 */
	public static synchronized void reload() {
		if (mInstance != null && mInstance.mDb != null) {
			mInstance.mDb.close();
		}
		mInstance = null;
	}

	/**
	 * Opens the database only when the file already exists, so mDb stays null until a download has
	 * placed the file and reload() drops this helper.
	 */
	private void initDb() {
		if (mDbFile.exists()) {
			mDb = SQLiteDatabase.openOrCreateDatabase(mDbFile, null);
		}
	}
	
	private boolean checkDbExist() {
		return mDbFile.exists();
	}
	
	public PhoneNumEntry getCloudNumInfo(String phoneNum) {
		if(TextUtils.isEmpty(phoneNum)) {
			return null;
		}
		return queryCloudNumInfo(phoneNum);
	}
	
	/**
	 * Returns null when the file or connection is missing or no row matches. PHONE_NUMBERS_EQUAL
	 * with 0 compares numbers loosely, so a stored number written in another prefix format can
	 * still match. Rows are sorted by count ascending and the loop breaks after the first one. So
	 * with counts 3 and 9 stored for one number, the entry carries the type of the count-3 row and
	 * the note "3".
	 */
	private PhoneNumEntry queryCloudNumInfo(String num) {
		
		if(num == null || num.equals("")) {
			return null;
		}
		
		PhoneNumEntry entry = null;
		if(TextUtils.isEmpty(num)) {
			return entry;
		}
		String sql = "select  *from data where PHONE_NUMBERS_EQUAL(number,?,0) ORDER BY count asc";
		Cursor cursor = null;
		try {
			if (checkDbExist() && mDb != null) {
				cursor = mDb.rawQuery(
						sql,
						new String[] {num});
				if(cursor != null && cursor.getCount() > 0) {
					try {
						entry = new PhoneNumEntry();
						while(cursor.moveToNext()) {
							int mark = cursor.getInt(cursor.getColumnIndex("type"));
							entry.set_markType(mark);
							entry.set_phoneNumber(cursor.getString(cursor.getColumnIndex("number")));
							entry.set_cloudNote(String.valueOf(cursor.getInt(cursor.getColumnIndex("count"))));
							if(Loger.isD()){
								Loger.e("CloudInterceptDbHelper=>", "entry number=>" + entry.get_phoneNumber());
							}
							break;
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch(Exception e) {
			Loger.e(TAG, "queryCloudNumInfo:" + e.getMessage());
		} finally {
			try {
				if(cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}catch(Exception e2) {
				
			}
		}
		
		return entry;
	}
	
}
