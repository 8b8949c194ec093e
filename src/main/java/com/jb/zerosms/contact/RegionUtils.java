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
  public static Locale parseLocale(String paramString)
  {
    Locale localLocale = null;
    if (paramString != null)
    {
      if (paramString.length() <= 2)
      {
        localLocale = new Locale(paramString);
      }
      else
      {
        String str1 = paramString.substring(0, 2);
        String str2 = paramString.substring(3, 5);
        localLocale = new Locale(str1, str2);
      }
    }
    return localLocale;
  }

    /**
     * Order of sources: SIM, then network, then language setting, then default locale. The result
     * is upper-cased and may be empty.
     */
    public static String getCountryCode(Context context) {
        String str = null;
        try {
            // 方法1: SIM卡国家码
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            str = tm.getSimCountryIso();
            if ((str == null) || (str.length() != 2)) {
                // 方法2: 网络国家码
                str = tm.getNetworkCountryIso();
            }
            str = str.toUpperCase();
        } catch (Exception localException1) {
            localException1.printStackTrace();
        }

        if (str == null || "".equals(str)) {
            Locale localLocale = parseLocale(LanguageHelper.getInstance(MmsApp.getApplication()).getCurrentLanguage());
            if (localLocale == null) {
                localLocale = Locale.getDefault();
            }
            if (localLocale != null) {
                str = localLocale.getCountry().toUpperCase();
            }
        }
        return str;
    }
  
  /**
   * Returns the transformed subscriber id, or null when it is unavailable or the transform throws.
   */
  public static String getSubscriberPrefix(Context context)
  {
    String str1 = null;
    String subscriberId;
    if (str1 == null)
    {
      try
      {
        subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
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
        str1 = SubscriberIdCodec.transform(subscriberId);
    }
    catch (Exception localException3)
    {
      localException3.printStackTrace();
    }
    return str1;
  }
}
