package com.jb.zerosms.contact;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.codec.SubscriberIdCodec;
import com.jb.zerosms.modules.lang.prefs.LanguageHelper;

import java.util.Locale;

public class RegionUtils
{
  public static String imsiCmccA = "46000";
  public static String imsiCmccB = "46002";
  public static String imsiTelecom = "46003";
  public static String imsiUnicom = "46001";
  public static int maxLength = 16;
  public static String serviceCodeA = "12520";
  public static String serviceCodeB = "12593";
  public static String serviceCodeC = "17951";
  public static String serviceCodeD = "96139";
  public static String serviceCodeE = "17909";
  public static String serviceCodeF = "17911";
  public static String countryCallingPrefix = "+86";

  /**
   * Accepts "ll" or "ll?CC"; for example, "zh-CN" gives language zh and country CN. Input between
   * 3 and 4 characters long throws.
   */
  public static Locale parseLocale(String tag)
  {
    Locale locale = null;
    if (tag != null)
    {
      if (tag.length() <= 2)
      {
        locale = new Locale(tag);
      }
      else
      {
        String language = tag.substring(0, 2);
        String country = tag.substring(3, 5);
        locale = new Locale(language, country);
      }
    }
    return locale;
  }

    /**
     * Order of sources: SIM, then network, then language setting, then default locale. The result
     * is upper-cased and may be empty.
     */
    public static String getCountryCode(Context context) {
        String code = null;
        try {
            // 方法1: SIM卡国家码
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            code = tm.getSimCountryIso();
            if ((code == null) || (code.length() != 2)) {
                // 方法2: 网络国家码
                code = tm.getNetworkCountryIso();
            }
            code = code.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (code == null || "".equals(code)) {
            Locale locale = parseLocale(LanguageHelper.getInstance(MmsApp.getApplication()).getCurrentLanguage());
            if (locale == null) {
                locale = Locale.getDefault();
            }
            if (locale != null) {
                code = locale.getCountry().toUpperCase();
            }
        }
        return code;
    }
  
  /**
   * Returns the transformed subscriber id, or null when it is unavailable or the transform throws.
   */
  public static String getSubscriberPrefix(Context context)
  {
    String prefix = null;
    String subscriberId;
    if (prefix == null)
    {
      try
      {
        subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        subscriberId = null;
      }
    }
    else
    {
      subscriberId = null;
    }
    try
    {
      if ((subscriberId != null) && (subscriberId.length() > 0))
        prefix = SubscriberIdCodec.transform(subscriberId);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return prefix;
  }
}
