/*
 * Adapts MediaTek's Gemini dual-SIM extensions on TelephonyManager, reached by reflection, to the
 * SimFeatureBase contract. Setup confirms that the Gemini methods exist and that a MediaTek Gemini
 * feature flag is on, or that a Lenovo feature class is present. It then reads SIM ids from the
 * telephony siminfo provider and registers a receiver for SIM state changes. SIM ids map to fixed
 * slots 0 and 1, and each per-SIM query passes that slot to a Gemini variant of a TelephonyManager
 * getter on the default instance.
 */
package com.jb.zerocontacts.dualsim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.jb.zerosms.util.Loger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MtkGeminiFeatures extends SimFeatureBase {
    private Class telephonyManagerClass;

    private Method getDefaultMethod;

    private Method hasIccCardGeminiMethod;

    private int mainSimId = -1;

    private int secondSimId = -1;

    /**
     * Any Throwable from setup or probeCallLog leaves feature false.
     */
    MtkGeminiFeatures(Context context) {
        super(context);
        try {
            initReflection(context);
            feature = probeCallLog(context);
        } catch (Throwable t) {
            feature = false;
        }
    }

    protected void initReflection(Context context)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        telephonyManagerClass = Class.forName("android.telephony.TelephonyManager");

        // These lookups throw NoSuchMethodException on platforms without the Gemini extensions.
        // That ends setup before any provider query or receiver registration.
        getDefaultMethod = telephonyManagerClass.getMethod("getDefault");

        hasIccCardGeminiMethod = telephonyManagerClass.getMethod("hasIccCardGemini", int.class);

        Class featureOptionClass = null;
        Field geminiField = null;
        Class lenovoFeatureOptionClass = null;
        // Tries two package locations for the MediaTek FeatureOption class, then the Lenovo class.
        // If the Lenovo Class.forName also fails, its ClassNotFoundException propagates out of
        // setup.
        try {
            featureOptionClass = Class.forName("com.mediatek.featureoption.FeatureOption");
            geminiField = featureOptionClass.getField("MTK_GEMINI_SUPPORT");
        } catch (Throwable t) {
            try {
                featureOptionClass = Class.forName("com.mediatek.common.featureoption.FeatureOption");
                geminiField = featureOptionClass.getField("MTK_GEMINI_SUPPORT");
            } catch (Throwable t2) {
                lenovoFeatureOptionClass = Class.forName("com.lenovo.lenovofeatureoption.LenovoFeatureOption");
                if (lenovoFeatureOptionClass == null) {
                    throw new RuntimeException(t2);
                }
            }
        }
        // The Gemini flag is checked only when a MediaTek FeatureOption was found. When the Lenovo
        // class was loaded instead, support is assumed. The flag is a static field, so it is read
        // with getBoolean.
        if (lenovoFeatureOptionClass == null) {
            if (!geminiField.getBoolean(featureOptionClass)) {
                throw new RuntimeException("Mtk dual sim not support");
            }
        }

        loadSimInfo(context);

        Context appContext = context.getApplicationContext();
        registerSimStateReceiver(appContext);

        // This is logged before the fallback below, so it can show -1 for both ids.
        if (Loger.isD()) {
            Loger.i("DualSimFeatures", "simIdA=" + mainSimId + " simIdB=" + secondSimId);
        }

        // When the provider gave neither id, the ids default to 0 and 1. If only one id was found,
        // the other stays -1.
        if (mainSimId == secondSimId && mainSimId == -1) {
            mainSimId = 0;
            secondSimId = 1;
        }
    }

    /**
     * Reads every row of the siminfo table and keeps the _id of the slot 0 row as the main id and
     * the slot 1 row as the second id. Later rows with the same slot overwrite earlier ones, and
     * rows for other slots are ignored. A null cursor leaves both ids unchanged. The long _id is
     * narrowed to int, and getColumnIndexOrThrow throws IllegalArgumentException if either column
     * is absent.
     */
    void loadSimInfo(Context context) {
        Uri uri = Uri.parse("content://telephony/siminfo");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    int slotId = cursor.getInt(cursor.getColumnIndexOrThrow("slot"));
                    if (slotId == 0) {
                        mainSimId = (int)id;
                    } else if (slotId == 1) {
                        secondSimId = (int)id;
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * The receiver is given this instance and is registered on the application context passed in
     * by initReflection.
     */
    private void registerSimStateReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");

        BroadcastReceiver broadcastReceiver = new GeminiSimStateReceiver(this, context);
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public int getSimIdA() {
        return mainSimId;
    }

    @Override
    public int getSimIdB() {
        return secondSimId;
    }

    /**
     * Slots are fixed: the main id maps to slot 0, the second id to slot 1, and any other id to
     * -1, which is then passed on to the Gemini calls.
     */
    public int getSlotIdForSim(int simId) {
        return simId == mainSimId ? 0 : (simId == secondSimId ? 1 : -1);
    }

    @Override
    public boolean isSimAReady() {
        return hasIccCard(mainSimId);
    }

    @Override
    public boolean isSimBReady() {
        return hasIccCard(secondSimId);
    }

    @Override
    public String getSimIdExtraKey() {
        return "com.android.phone.extra.slot";
    }

    @Override
    public String getSimIdFieldName() {
        return "simid";
    }

    @Override
    public void placeCall(Context context, String number, int simId) {
        Uri uri = toTelUri(number);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The slot goes under the extra key and the raw SIM id under simId, so the call intent
            // carries both forms.
            intent.putExtra(getSimIdExtraKey(), getSlotIdForSim(simId));
            intent.putExtra("simId", simId);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean hasIccCard(int simId) {
        // Defaults to true, so a failed reflective call reports a card as present.
        boolean hasIccCard = true;
        try {
            Object telephonyManager = getDefaultMethod.invoke(null);
            hasIccCard = (boolean)(Boolean)hasIccCardGeminiMethod.invoke(telephonyManager, getSlotIdForSim(simId));
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }

        return hasIccCard;
    }

    @Override
    public int getSimState2(int simId) {
        int simState = -1;
        try {
            Object telephonyManager = getDefaultMethod.invoke(null);
            // Looked up by name on each call. Returns -1 if the method is missing or the call
            // fails; the string getters below do the same and return null.
            simState = (Integer)TelephonyManager.class.getMethod("getSimStateGemini", int.class).invoke(
                    telephonyManager, getSlotIdForSim(simId));
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }

        return simState;
    }

    @Override
    public String getLine1Number2(int simId) {
        String phone = null;
        try {
            Object telephonyManager = getDefaultMethod.invoke(null);
            phone = (String)TelephonyManager.class.getMethod("getLine1NumberGemini", int.class).invoke(
                    telephonyManager, getSlotIdForSim(simId));
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }

        return phone;
    }

    @Override
    public String getSubscriberId2(int simId) {
        String subcriberId = null;
        try {
            Object telephonyManager = getDefaultMethod.invoke(null);
            subcriberId = (String)TelephonyManager.class.getMethod("getSubscriberIdGemini", int.class).invoke(
                    telephonyManager, getSlotIdForSim(simId));
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }

        return subcriberId;
    }

    @Override
    public String getNetworkOperator2(int simId) {
        String operator = null;
        try {
            Object telephonyManager = getDefaultMethod.invoke(null);
            operator = (String)TelephonyManager.class.getMethod("getNetworkOperatorGemini", int.class).invoke(
                    telephonyManager, getSlotIdForSim(simId));
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }

        return operator;
    }

    @Override
    public String getNetworkOperatorName2(int simId) {
        String name = null;
        try {
            Object telephonyManager = getDefaultMethod.invoke(null);
            name = (String)TelephonyManager.class.getMethod("getNetworkOperatorNameGemini", int.class).invoke(
                    telephonyManager, getSlotIdForSim(simId));
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }

        return name;
    }
}
