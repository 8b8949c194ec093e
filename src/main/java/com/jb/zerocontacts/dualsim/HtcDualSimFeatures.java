/*
 * Adapts HTC's dual-SIM telephony API, reached only through reflection on HtcTelephonyManager, to
 * the SimFeatureBase contract. Setup resolves the static methods and the PHONE_TYPE_KEY field,
 * checks that dual GSM is enabled, and caches the main and sub phone types. Those phone types then
 * serve as the SIM ids for slots A and B. Per-SIM queries call instance methods on the object
 * returned by getDefault, passing the phone type as the SIM id. Any failure during setup leaves
 * feature false, while a failed query is logged and replaced by a fallback value.
 */
package com.jb.zerocontacts.dualsim;

import android.content.Context;
import android.text.TextUtils;

import com.jb.zerosms.util.Loger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HtcDualSimFeatures extends SimFeatureBase {
    private Class htcTelephonyClass;

    private Method mainPhoneTypeMethod;

    private Method subPhoneTypeMethod;

    private Method getDefaultMethod;

    private Method dualGsmEnabledMethod;

    private Method hasIccCardExtMethod;

    private Field phoneTypeKeyField;

    private String phoneTypeKey;

    private int mainPhoneType = -1;

    private int subPhoneType = -1;

    /**
     * Setup must finish before probeCallLog runs. Any Throwable from either call, including the
     * RuntimeExceptions thrown for unsupported states, marks the feature unavailable instead of
     * failing construction.
     */
    HtcDualSimFeatures(Context context) {
        super(context);
        try {
            initReflection(context);
            feature = probeCallLog(context);
        } catch (Throwable t) {
            feature = false;
        }
    }

    /**
     * Steps run in a fixed order: the class and its static accessors are resolved, dual GSM is
     * verified, the per-SIM method and key are read, and finally the two phone types are cached.
     * Each lookup throws if the platform lacks the member, which ends setup at that point.
     */
    protected void initReflection(Context context)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException,
            InvocationTargetException {
        htcTelephonyClass = Class.forName("com.htc.telephony.HtcTelephonyManager");

        mainPhoneTypeMethod = htcTelephonyClass.getMethod("getDefMainPhoneType");
        subPhoneTypeMethod = htcTelephonyClass.getMethod("getDefSubPhoneType");

        getDefaultMethod = htcTelephonyClass.getMethod("getDefault");

        dualGsmEnabledMethod = htcTelephonyClass.getMethod("dualGSMPhoneEnable");

        if (!isDualGsmEnabled()) {
            throw new RuntimeException("dual gsm phone disable");
        }

        hasIccCardExtMethod = htcTelephonyClass.getMethod("hasIccCardExt", int.class);
        phoneTypeKeyField = htcTelephonyClass.getField("PHONE_TYPE_KEY");
        // The field is static, so it is read with a null receiver. Its value is the extra key and
        // column name returned by both getSimIdExtraKey and getSimIdFieldName.
        phoneTypeKey = (String)phoneTypeKeyField.get(null);

        if (TextUtils.isEmpty(phoneTypeKey)) {
            throw new RuntimeException("phone type key empty");
        }

        mainPhoneType = getMainPhoneType();
        subPhoneType = getSubPhoneType();

        // Rejects setup only when both types are -1. A single -1 with the other valid still
        // passes, for example main 1 and sub -1.
        if (mainPhoneType == subPhoneType && mainPhoneType == -1) {
            throw new RuntimeException("phone type error");
        }
    }

    public int getMainPhoneType() throws IllegalAccessException, InvocationTargetException {
        // Unboxes the Integer result. A null return would throw NullPointerException, which the
        // constructor's catch turns into an unavailable feature.
        return (Integer)mainPhoneTypeMethod.invoke(null);
    }

    public int getSubPhoneType() throws IllegalAccessException, InvocationTargetException {
        return (Integer)subPhoneTypeMethod.invoke(null);
    }

    private boolean isDualGsmEnabled() throws IllegalAccessException, InvocationTargetException {
        return (Boolean)dualGsmEnabledMethod.invoke(null);
    }

    private Object getDefaultManager() throws IllegalAccessException, InvocationTargetException {
        return getDefaultMethod.invoke(null);
    }

    @Override
    public int getSimIdA() {
        return mainPhoneType;
    }

    @Override
    public int getSimIdB() {
        return subPhoneType;
    }

    @Override
    public boolean isSimAReady() {
        return hasIccCard(getSimIdA());
    }

    @Override
    public boolean isSimBReady() {
        return hasIccCard(getSimIdB());
    }

    @Override
    public String getSimIdExtraKey() {
        return phoneTypeKey;
    }

    @Override
    public String getSimIdFieldName() {
        return phoneTypeKey;
    }

    @Override
    public int getSimState2(int simId) {
        // Returns -1 when the lookup or call fails. The method is resolved by name on every call
        // rather than cached; the other string getters below follow the same pattern and return
        // null on failure.
        int ready = -1;
        try {
            ready = (Integer)htcTelephonyClass.getMethod("getIccState", int.class).invoke(getDefaultManager(), simId);
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }
        return ready;
    }

    @Override
    public String getLine1Number2(int simId) {
        String phone = null;
        try {
            phone = (String)htcTelephonyClass.getMethod("getLine1NumberExt", int.class).invoke(getDefaultManager(), simId);
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }
        return phone;
    }

    @Override
    public String getSubscriberId2(int simId) {
        String subscriberId = null;
        try {
            subscriberId = (String)htcTelephonyClass.getMethod("getSubscriberIdExt", int.class).invoke(
                    getDefaultManager(), simId);
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }
        return subscriberId;
    }

    @Override
    public boolean hasIccCard(int simId) {
        // Defaults to true, so a failed reflective call reports a card as present rather than
        // absent. This failure is logged at debug level, unlike the other queries.
        boolean iccCard = true;
        try {
            iccCard = (Boolean)hasIccCardExtMethod.invoke(getDefaultManager(), simId);
        } catch (Throwable t) {
            Loger.d("DualSimFeatures", "", t);
        }
        return iccCard;
    }

    @Override
    public String getNetworkOperator2(int simId) {
        String operator = null;
        try {
            operator = (String)htcTelephonyClass.getMethod("getNetworkOperatorExt", int.class).invoke(
                    getDefaultManager(), simId);
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }
        return operator;
    }

    @Override
    public String getNetworkOperatorName2(int simId) {
        String name = null;
        try {
            name = (String)htcTelephonyClass.getMethod("getNetworkOperatorNameExt", int.class).invoke(
                    getDefaultManager(), simId);
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }
        return name;
    }
}
