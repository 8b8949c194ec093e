/*
 * Works out a lowercase two-letter country code, preferring the SIM's country and falling back to
 * the default locale's country. The first settled answer is kept in a static field for later
 * calls, and getSimLanguage simply forwards to it.
 */
package com.jb.zerosms.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jb.zerosms.MmsApp;

import java.util.Locale;
import java.util.regex.Pattern;

public class CountryUtil {
	private static String cachedCountry;
	private static Boolean cachedBoolean = null;
	
	/**
	 * 返回国家编码,如印度是in,美国是us，返回的都小写<br>
	 * 注意:如果不能判断，则返回系统自身的国家编码
	 */
	public static String getCountryCode() {
		String value = null;
		
		// cachedCountry is set only when the SIM gave a country or reports ready. A missing
		// context or telephony service, or an absent SIM, returns the locale country uncached, so
		// the next call tries again.
		if (cachedCountry == null) {
			Context ctx = MmsApp.getApplication();
			//拿不到Context对象的话，这时再获取系统语言信息也是没有意义的，直接返回当前手机的系统语言信息
			if (ctx != null) {
				//用于判断Simcard是否已就绪
		        boolean simReady = false;
		        TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		        if (manager != null) {
		            simReady = TelephonyManager.SIM_STATE_READY == manager.getSimState();
		            value = manager.getSimCountryIso();
		            //如果读取到国家信息，以Sim里面的语言信息为准，其他情况按照系统语言返回信息
		            if (!TextUtils.isEmpty(value)) {
		                value = value.toLowerCase();
		                
		                //判断从Simcard里面拿到的信息是否是2位字符的国家编码,否则则拿系统语言
		                String re = "^[a-z]{2}$";
		                Pattern pattern = Pattern.compile(re);
		                // For example, a SIM reporting "IN" becomes "in" and is cached, while
		                // "xyz" fails the pattern and the locale country is cached instead.
		                if (pattern.matcher(value).matches()) {
		                    cachedCountry = value;
		                    return cachedCountry;
		                }
		                cachedCountry = Locale.getDefault().getCountry().toLowerCase();
		                return cachedCountry;
		            } else if (simReady) {
		                cachedCountry = Locale.getDefault().getCountry().toLowerCase();
		                return cachedCountry;
		            }
		        }
			}
			value = Locale.getDefault().getCountry().toLowerCase();
		} else {
			value = cachedCountry;
		}
		
		return value;
	}

	/**
	 * The SIM tells no language, only its country: this is getCountryCode(), from which the
	 * server picks the language.
	 */
	public static String getSimLanguage() {
		return getCountryCode();
	}
}
