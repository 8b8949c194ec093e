/*
 * Singleton that fetches language and holiday data from a server and keeps the language list in a
 * local SQLite table. A request is built from device details and the stored data version and
 * posted over HTTP. The response handler then calls parseLanguages, which replaces the table and
 * may start downloading the current language's file. loadLanguages reads the table back for the
 * settings screen. checkHolidayData only queues a HolidayCheckTask, which decides whether to call
 * requestHolidayData.
 */
package com.jb.zerosms.language;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.gau.go.gostaticsdk.StatisticsHelper;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.device.ServerConfig;
import com.jb.zerosms.modules.lang.prefs.LanguageHelper;
import com.jb.zerosms.net.HttpHelper;
import com.jb.zerosms.util.ActionUtils;
import com.jb.zerosms.util.BackgroundExecutor;
import com.jb.zerosms.util.CountryUtil;
import com.jb.zerosms.util.DeviceInfo;
import com.jb.zerosms.util.Loger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageDataEngine {
	
	private static LanguageDataEngine instance 		= null;
	private LanguageDbHelper 		dbHelper    	= null;

	/**
	 * Application context, also read by HolidayCheckTask for its network check.
	 */
	Context context = null;
	
	private LanguageDataEngine() {
		context = MmsApp.getApplication();
		dbHelper =  new LanguageDbHelper(context);
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one engine and one database helper.
	 */
	public static synchronized LanguageDataEngine getInstance() {
		if (null == instance) {
			instance = new LanguageDataEngine();
		}
		return instance;
	}
	
	public void requestHolidayData(String typeId) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		try {
			JSONObject json = buildRequest(context, typeId);
			params.add(new BasicNameValuePair("json", json.toString()));
		} catch (Throwable e) {
			return;
		}
		// The handler passes the language data of a successful reply back to parseLanguages on
		// this engine.
		new HttpHelper().request(context, "http://api.example:8080/CountryInterface/holiday", params, "post", new LanguageResponseHandler(this));
	}
	
	void parseLanguages(JSONObject languages) {
		if (languages != null) {
			try {
				String url_pre = languages.optString(LanguageSettingsActivity.LANGUAGE_URL_PRE);
				// The URL prefix is stored before the array is read, so the settings screen can
				// build download URLs even when langs is missing.
				PreferenceManager.getDefaultSharedPreferences(MmsApp.getApplication()).edit().putString(LanguageSettingsActivity.LANGUAGE_URL_PRE, url_pre).commit();
				JSONArray lanArr = languages.optJSONArray("langs");
				if (lanArr != null) {
					ArrayList items = new ArrayList();
					// A missing key reads as 0, and a stored 0 always marks the current language
					// for update below.
					long old = Long.valueOf(LanguageHelper.getInstance(context).getValue("key_language_version", "0"));
					boolean updata = false;
					String currentLocale = LanguageHelper.getInstance(context).getCurrentLanguage();
					for (int i = 0; i < lanArr.length(); i++) {
						JSONObject json = lanArr.getJSONObject(i);
						if (json != null) {
							LanguageItem item = new LanguageItem();
							item.parseJson(json);
							// Only the entry matching the current locale can trigger an update.
							// For example, stored 3 and server 5 stores 5 and starts a download,
							// while stored 5 and server 5 changes nothing.
							if (item.getLocale().equals(currentLocale)) {
								if (item.getVersion() > old || old == 0) {
									updata = true;
								}
								if (updata) {
									LanguageHelper.getInstance(context).setValue("key_language_version", String.valueOf(item.getVersion()));
								}
							}
							// Every parsed entry is kept for the table, whether or not it matches
							// the current locale.
							items.add(item.toContentValues());
						}
					}
					// The table is replaced even when no update was found.
					saveLanguages(items);
					if (updata) {
						String fileName = ActionUtils.toLocaleFileName(currentLocale);
						// No listener is passed; the file is saved under the language folder,
						// named after the URL's last segment.
						LanguageDownloader.getInstance().download(url_pre + fileName, null);
					}
				}
			} catch (Throwable e) {
				// Any failure, such as a malformed entry, ends the parse before saveLanguages, so
				// the old table stays, though a version stored earlier in the loop remains.
				Loger.e("LanguageDataEngine", "", e);
			}
		}
	}
	
	/**
	 * Builds the JSON body for server requests; a non-null typeId is sent as a one-element typeIds
	 * array.
	 */
	public JSONObject buildRequest(Context ctx, String typeId) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("pver", "2");
		json.put("version", ServerConfig.getVersionName());
		json.put("android", DeviceInfo.getAndroidVersion());
		StatisticsHelper.prepare(ctx);
		json.put("goid", StatisticsHelper.getGoId(ctx));
		json.put("imei", DeviceInfo.getImei(ctx));
		json.put("imsi", DeviceInfo.getImsi(ctx));
		json.put("simLang", CountryUtil.getSimLanguage());
		json.put("channel", "" + ServerConfig.getVersionCode());
		json.put("language", ActionUtils.getCurrentLanguage());
		// Echoes the data version stored by the last successful response, or 0 before any.
		json.put("dataVersion", getDataVersion());
		json.put("fid", "dialer");
		if (typeId != null) {
			JSONArray array = new JSONArray();
			array.put(0, typeId);
			json.put("typeIds", array);
		}
		return json;
	}
	
	private String getDataVersion(){
		return PreferenceManager.getDefaultSharedPreferences(MmsApp.getApplication()).getString("language_data_version", "0");
	}
	
	/**
	 * Replaces the whole languages table in one transaction. If any step throws, endTransaction
	 * runs without success and rolls back, so the old rows remain.
	 */
	public void saveLanguages(ArrayList list) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("languages", null, null);
			for (int i = 0; i < list.size(); i++) {
				ContentValues values = (ContentValues) list.get(i);
				// lang_index serves as the null-column hack, so even empty values still insert a
				// row.
				db.insert("languages", "lang_index", values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			if (Loger.isD()) {
				Loger.e("LanguageDataEngine", "saveOrUpdateLanguages()", e);
			}
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Returns the stored languages ordered by lang_index. Errors are swallowed, so the result may
	 * be partial or empty but is never null.
	 */
	public List loadLanguages() {
		Cursor c = null;
		SparseArray saveHoliday = new SparseArray();
		String[] selectField = { "lang_index", "lang_name", "lang_locale", "lang_version" };
		List bindList = new ArrayList();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// The distinct query drops rows identical in all four columns; the SparseArray below
			// also keeps only the first row for each index.
			c = db.query(true, "languages", selectField, 
							   null, 
							   null, 
							   null, 
							   null, 
							   "lang_index asc", 
							   null);
			if ((c != null) && (c.getCount() > 0) && (c.moveToFirst())) {
				do {
					LanguageItem item = new LanguageItem();
					item.readFromCursor(c);
					if (saveHoliday.get(item.getIndex()) == null) {
						bindList.add(item);
						saveHoliday.put(item.getIndex(), item);
					}
				} while (c.moveToNext());
			}
			
		} catch (Exception ex) {

		} finally {
			if (c != null) {
				c.close();
			}
			saveHoliday.clear();
		}
		return bindList;
	}
		
	/**
	 * Runs the check on the shared background executor instead of the caller's thread.
	 */
	public void checkHolidayData() {
		HolidayCheckTask runnable = new HolidayCheckTask(this);
		BackgroundExecutor.getInstance().execute(runnable);
	}
	
}
