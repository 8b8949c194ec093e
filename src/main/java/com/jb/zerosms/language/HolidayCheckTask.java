/*
 * When a network is available, decides whether to request holiday data now. It always requests
 * when the stored return code is -1, 2 or 3, and otherwise at most once per calendar day. The
 * request time is recorded before each request.
 */
package com.jb.zerosms.language;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.common.network.NetworkUtils;
import com.jb.zerosms.ui.Prefs;

class HolidayCheckTask implements Runnable{
	
    final LanguageDataEngine engine;

	HolidayCheckTask(LanguageDataEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void run() {
		if (NetworkUtils.isNetworkAvailable(engine.context)) {
			SharedPreferences p = Prefs.getCommonPreferences(MmsApp.getApplication());
			long last = p.getLong("pref_key_last_request_holiday_data", 0);
			int retcode = PreferenceManager.getDefaultSharedPreferences(MmsApp.getApplication()).getInt("ret_code", -1);
			// -1 is the default when the response handler has never stored a code; these codes
			// bypass the once-a-day check.
			if (retcode == -1 || (retcode > 1 && retcode < 4)) {
				p.edit().putLong("pref_key_last_request_holiday_data", System.currentTimeMillis()).commit();
				engine.requestHolidayData("4");
				return;
			}
			if (!DateUtils.isToday(last)) {
				p.edit().putLong("pref_key_last_request_holiday_data", System.currentTimeMillis()).commit();
				engine.requestHolidayData("4");
			}
		}
	}
}
