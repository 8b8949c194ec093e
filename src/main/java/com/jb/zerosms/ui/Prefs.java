/*
 * Returns SharedPreferences for a context: the default file, a named file, or the fixed
 * common_preferences file. Each method yields null for a null context.
 */
package com.jb.zerosms.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class Prefs {
    public static SharedPreferences getDefaultPreferences(Context context) {
        return context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    public static SharedPreferences getPreferences(Context context, String key) {
        // An empty or null name also yields null, so callers must check the result for null.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        
        // MODE_MULTI_PROCESS makes Android check the file for changes written by other processes
        // when it is fetched again.
        return context.getSharedPreferences(key, Context.MODE_MULTI_PROCESS);
    }
    
    public static SharedPreferences getCommonPreferences(Context context) {
        return context == null ? null : context.getSharedPreferences("common_preferences", Context.MODE_MULTI_PROCESS);
    }
}
