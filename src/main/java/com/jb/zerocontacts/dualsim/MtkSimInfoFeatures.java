/*
 * Adapts MediaTek's TelephonyManagerEx and SimInfoManager classes, reached by reflection, to the
 * SimFeatureBase contract. Setup resolves the needed methods and SimInfoRecord fields, and checks
 * a MediaTek Gemini feature flag or the presence of a Lenovo feature class. It then loads the
 * first two SIM records into static ids and slots and registers a receiver for SIM state changes.
 * Each per-SIM query maps a SIM id to its stored slot and calls a TelephonyManagerEx method with
 * that slot on the default instance.
 */
package com.jb.zerocontacts.dualsim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jb.zerosms.util.Loger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class MtkSimInfoFeatures extends SimFeatureBase {
    /**
     * The ids and slots are static, so every instance reads and writes the same values. A later
     * loadSimInfo overwrites what earlier instances saw.
     */
    private static int mainSimId = -1;

    private static int secondSimId = -1;

    private static int mainSlotId = -1;

    private static int secondSlotId = -1;

    private Class telephonyManagerExClass;

    private Class simInfoManagerClass;

    private Class simInfoRecordClass;

    private Method getDefaultMethod;

    private Method hasIccCardMethod;

    private Method getSimInfoBySlotMethod;

    private Method getSimInfoByIdMethod;

    private Method getAllSimInfoListMethod;

    private Field simInfoIdField;

    private Field slotIdField;

    /**
     * Any Throwable from setup or probeCallLog leaves feature false.
     */
    MtkSimInfoFeatures(Context context) {
        super(context);
        try {
            initReflection(context);
            feature = probeCallLog(context);
        } catch (Throwable t) {
            feature = false;
        }
    }

    @SuppressWarnings("rawtypes")
    protected void initReflection(Context context)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
        // Each lookup here throws if the platform lacks the class, method or field, which ends
        // setup before the feature check.
        telephonyManagerExClass = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
        getDefaultMethod = telephonyManagerExClass.getMethod("getDefault");
        hasIccCardMethod = telephonyManagerExClass.getMethod("hasIccCard", int.class);

        simInfoManagerClass = Class.forName("com.mediatek.telephony.SimInfoManager");
        getSimInfoByIdMethod = simInfoManagerClass.getMethod("getSimInfoById", Context.class, long.class);
        getSimInfoBySlotMethod = simInfoManagerClass.getMethod("getSimInfoBySlot", Context.class, int.class);

        // The nested record class is named with a dollar sign, as Class.forName requires for inner
        // classes. mSimSlotId is later read with getInt and mSimInfoId with getLong.
        simInfoRecordClass = Class.forName("com.mediatek.telephony.SimInfoManager$SimInfoRecord");
        slotIdField = simInfoRecordClass.getField("mSimSlotId");
        simInfoIdField = simInfoRecordClass.getField("mSimInfoId");

        getAllSimInfoListMethod = simInfoManagerClass.getMethod("getAllSimInfoList", Context.class);

        Class featureOptionClass = null;
        Field geminiField = null;
        Class lenovoFeatureOptionClass = null;
        // Tries two MediaTek FeatureOption locations, then the Lenovo feature class. If that last
        // Class.forName fails, its exception propagates out of setup.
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
        // When only the Lenovo class was found, support is assumed without reading a flag.
        if (lenovoFeatureOptionClass == null) {
            if (!geminiField.getBoolean(featureOptionClass)) {
                throw new RuntimeException("Mtk2 dual sim not support");
            }
        }

        loadSimInfo(context);

        // Fails only when both ids are the same negative value, for example both -1 after an empty
        // or null record list. One valid id is enough to continue, and the slot check below
        // follows the same rule.
        if (mainSimId == secondSimId && mainSimId < 0) {
            throw new RuntimeException("Mtk2 dual sim not support");
        }
        if (mainSlotId == secondSlotId && mainSlotId < 0) {
            throw new RuntimeException("Mtk2 dual sim not support");
        }

        // The receiver is registered only after both checks pass, so unsupported devices never get
        // one.
        Context appContext = context.getApplicationContext();
        registerSimStateReceiver(appContext);
    }

    /**
     * Takes the first record as main and the second as secondary, in list order. With one record
     * only the main values change, and with a null list nothing changes, so earlier static values
     * remain. A failed field read yields -1.
     */
    void loadSimInfo(Context context) {
        @SuppressWarnings("rawtypes")
        List infoList = getAllSimInfoList(context);
        if (infoList != null) {
            Object firstInfo;
            if (infoList.size() >= 1) {
                firstInfo = infoList.get(0);
                mainSimId = readSimInfoId(firstInfo);
                mainSlotId = readSlotId(firstInfo);
            }

            if (infoList.size() >= 2) {
                Object secondInfo = infoList.get(1);
                secondSimId = readSimInfoId(secondInfo);
                secondSlotId = readSlotId(secondInfo);
            }
        }
    }

    /**
     * Returns null if the reflective call fails, and loadSimInfo treats that as no records. This
     * method and the two field readers log through android.util.Log rather than Loger.
     */
    private List getAllSimInfoList(Context context) {
        List infoList = null;
        try {
            infoList = (List)getAllSimInfoListMethod.invoke(null, context);
        } catch (Throwable t) {
            Log.e("DualSimFeatures", "", t);
        }

        return infoList;
    }

    private int readSlotId(Object simInfo) {
        int slotId = -1;
        try {
            slotId = slotIdField.getInt(simInfo);
        } catch (Throwable t) {
            Log.e("DualSimFeatures", "", t);
        }
        return slotId;
    }

    private int readSimInfoId(Object simInfo) {
        int simInfoId = -1;
        try {
            // mSimInfoId is read as a long and narrowed to int, so ids beyond the int range would
            // wrap.
            simInfoId = (int)simInfoIdField.getLong(simInfo);
        } catch (Throwable t) {
            Log.e("DualSimFeatures", "", t);
        }

        return simInfoId;
    }

    /**
     * The receiver gets this instance and the application context passed in by initReflection.
     */
    private void registerSimStateReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");

        BroadcastReceiver broadcastReceiver = new MtkSimStateReceiver(this, context);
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
     * Returns the slot recorded for each SIM rather than a fixed index. For example, a main SIM
     * found in slot 1 yields 1. Unknown ids give -1.
     */
    public int getSlotIdForSim(int simId) {
        return simId == mainSimId ? mainSlotId : (simId == secondSimId ? secondSlotId : -1);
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
            // Passes the stored slot under the extra key and the raw id under simId.
            intent.putExtra(getSimIdExtraKey(), getSlotIdForSim(simId));
            intent.putExtra("simId", simId);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean hasIccCard(int simId) {
        // Defaults to true, so a failed lookup or call reports a card as present.
        boolean hasIccCard = true;
        try {
            Object telephonyManagerEx = getDefaultMethod.invoke(null);
            hasIccCard = (boolean)(Boolean)hasIccCardMethod.invoke(telephonyManagerEx, getSlotIdForSim(simId));
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }

        return hasIccCard;
    }

    @Override
    public int getSimState2(int simId) {
        int simState = -1;
        try {
            Object telephonyManagerEx = getDefaultMethod.invoke(null);
            // The method is looked up on TelephonyManagerEx and invoked on its default instance;
            // if the call fails, the error is logged, and the default is returned.
            simState = (Integer)telephonyManagerExClass.getMethod("getSimState", int.class).invoke(telephonyManagerEx,
                    getSlotIdForSim(simId));
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }

        return simState;
    }

    @Override
    public String getLine1Number2(int simId) {
        // Like the remaining getters, this resolves the method by name on each call and returns
        // null if the lookup or call fails.
        String phone = null;
        try {
            Object telephonyManagerEx = getDefaultMethod.invoke(null);
            phone = (String)telephonyManagerExClass.getMethod("getLine1Number", int.class).invoke(telephonyManagerEx,
                    getSlotIdForSim(simId));
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }

        return phone;
    }

    @Override
    public String getSubscriberId2(int simId) {
        String subcriberId = null;
        try {
            Object telephonyManagerEx = getDefaultMethod.invoke(null);
            subcriberId = (String)telephonyManagerExClass.getMethod("getSubscriberId", int.class).invoke(
                    telephonyManagerEx, getSlotIdForSim(simId));
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }

        return subcriberId;
    }

    @Override
    public String getNetworkOperator2(int simId) {
        String operator = null;
        try {
            Object telephonyManagerEx = getDefaultMethod.invoke(null);
            operator = (String)telephonyManagerExClass.getMethod("getNetworkOperator", int.class).invoke(
                    telephonyManagerEx, getSlotIdForSim(simId));
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }

        return operator;
    }

    @Override
    public String getNetworkOperatorName2(int simId) {
        String name = null;
        try {
            Object telephonyManagerEx = getDefaultMethod.invoke(null);
            name = (String)telephonyManagerExClass.getMethod("getNetworkOperatorName", int.class).invoke(
                    telephonyManagerEx, getSlotIdForSim(simId));
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }

        return name;
    }
}
