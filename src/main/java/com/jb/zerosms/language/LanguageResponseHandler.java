/*
 * Handles the server reply to a holiday data request. It records the return code and, when the
 * code is 1, stores the data version and hands the langs object to the engine.
 */
package com.jb.zerosms.language;

import android.preference.PreferenceManager;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.net.ResponseCallback;
import com.jb.zerosms.util.Loger;

import org.json.JSONException;
import org.json.JSONObject;

class LanguageResponseHandler implements ResponseCallback {
    final LanguageDataEngine engine;

    LanguageResponseHandler(LanguageDataEngine engine) {
    	this.engine = engine;
    }

	@Override
	public void onError(Exception error) {
		if (Loger.isD()) {
			// Errors are only logged, and only when Loger.isD is true; nothing is retried here.
			Loger.e("HolidayEngine", error.toString());
		}
	}

	@Override
	public void onComplete(int code, String response) {
		if (response != null) {
			try {
				JSONObject json = new JSONObject(response);
				// A missing retCode is stored as 3, which makes the next HolidayCheckTask run
				// request again regardless of the day.
				int retCode = json.optInt("retCode", 3);
				PreferenceManager.getDefaultSharedPreferences(MmsApp.getApplication()).edit().putInt("ret_code", retCode).commit();
				if (retCode == 1) {
					String dataVersion = json.optString("dataVersion", "0");
					PreferenceManager.getDefaultSharedPreferences(MmsApp.getApplication()).edit().putString("language_data_version", dataVersion).commit();
					JSONObject languages = json.optJSONObject("langs");
					engine.parseLanguages(languages);
				}
			} catch (JSONException e) {
				if (Loger.isD()) {
					Loger.e("LanguageDataEngine", "loadLanguageFormServer()", e);
				}
			} catch (Exception e) {
				if (Loger.isD()) {
					Loger.e("LanguageDataEngine", "loadLanguageFormServer()", e);
				}
			}
		}
	}
	
}
