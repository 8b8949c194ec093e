/*
 * Detects Qualcomm-style dual SIM support through reflection on the hidden MSimConstants and
 * MSimTelephonyManager classes, and answers per-SIM queries through them. The constructor must run
 * initReflection first: it reads the subscription constants, checks that multi-SIM is enabled and
 * caches Method handles, then the feature flag is set from probeCallLog. Any failure in that
 * sequence leaves the feature off. Every query fetches the default manager through
 * getDefaultManager and invokes a cached handle with an int subscription id. When that call fails,
 * the query logs the error and returns a fallback value instead of throwing.
 */
package com.jb.zerocontacts.dualsim;

import android.content.Context;
import android.text.TextUtils;

import com.jb.zerosms.util.Loger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DualSimFeatures extends SimFeatureBase {

    /**
     * Method handles are filled only by initReflection, and each of them takes an int subscription
     * id. If init stopped early, the later ones stay null, and calling them throws inside the
     * query methods' catch blocks.
     */
    private Method getLine1NumberMethod;
    private Method getSimStateMethod;
    private Method hasIccCardMethod;
    private Method getDefaultMethod;
    private Method isMultiSimEnabledMethod;
    private Class telephonyClass;
    /**
     * Read from MSimConstants.SUBSCRIPTION_KEY and guaranteed non-empty once init succeeds;
     * getSimIdExtraKey hands it to callers as-is.
     */
    private String subscriptionKey;
    /**
     * Values of MSimConstants.SUB1 and SUB2. Init rejects them if they are equal, so slot A and
     * slot B always have distinct ids.
     */
    private int sub1Id;
    private int sub2Id;
    private Method getSubscriberIdMethod;
    private Method getNetworkOperatorMethod;
    private Method getNetworkOperatorNameMethod;

    /**
     * Any Throwable from initReflection or probeCallLog sets feature to false, including the
     * RuntimeExceptions that init throws on purpose. The object is still built, and its queries
     * return their fallback values.
     */
    DualSimFeatures(Context context) {
        super(context);
        try {
            initReflection(context);
            feature = probeCallLog(context);
        } catch (Throwable e) {
            feature = false;
        }
    }

    /**
     * Checks run in this order, and each failure throws: at least two subscriptions, a non-empty
     * subscription key, distinct SUB1 and SUB2 ids, then multi-SIM enabled. The per-subscription
     * methods are resolved only after all checks pass.
     */
    protected void initReflection(Context context) throws ClassNotFoundException,
            IllegalAccessException, NoSuchFieldException, NoSuchMethodException,
            InvocationTargetException {
        Class msimClass = Class.forName("com.android.internal.telephony.MSimConstants");
        Field numSubsField = msimClass.getDeclaredField("NUM_SUBSCRIPTIONS");
        Field subKeyField = msimClass.getDeclaredField("SUBSCRIPTION_KEY");
        Field sub1Field = msimClass.getDeclaredField("SUB1");
        Field sub2Field = msimClass.getDeclaredField("SUB2");
        // setAccessible allows reading non-public constants. getInt(null) and get(null) work only
        // because these fields are static.
        numSubsField.setAccessible(true);
        subKeyField.setAccessible(true);
        sub1Field.setAccessible(true);
        sub2Field.setAccessible(true);
        final int subNum = numSubsField.getInt(null);
        if (subNum < 2) {
            throw new RuntimeException("subNum = " + subNum);
        }
        subscriptionKey = (String) subKeyField.get(null);
        if (TextUtils.isEmpty(subscriptionKey)) {
            throw new RuntimeException("subkey empty");
        }
        sub1Id = sub1Field.getInt(null);
        sub2Id = sub2Field.getInt(null);
        if (sub1Id == sub2Id) {
            throw new RuntimeException("sub1 equals sub2");
        }
        telephonyClass = Class.forName("android.telephony.MSimTelephonyManager");
        getDefaultMethod = telephonyClass.getMethod("getDefault");
        isMultiSimEnabledMethod = telephonyClass.getMethod("isMultiSimEnabled");
        // The first attempt treats isMultiSimEnabled as static, with a null receiver. If that call
        // throws, the catch repeats it on the default manager instance. A false result inside the
        // try also throws and is caught, so only a false from the second call aborts init.
        try {
            final boolean isEnable = (Boolean) isMultiSimEnabledMethod.invoke(null);
            if (!isEnable) {
                throw new RuntimeException("Qcom dual sim not support 2");
            }
        } catch (Throwable e){
            // fall back to calling the method on the default manager instance
            final Object defaultManager = getDefaultManager();
            final boolean isEnable = (Boolean) isMultiSimEnabledMethod.invoke(defaultManager);
            if (!isEnable) {
                throw new RuntimeException("Qcom dual sim not support 2");
            }
        }
        // A NoSuchMethodException for any of these signatures also aborts init, which leaves the
        // feature disabled.
        hasIccCardMethod = telephonyClass.getMethod("hasIccCard", int.class);
        getSimStateMethod = telephonyClass.getMethod("getSimState", int.class);
        getLine1NumberMethod = telephonyClass.getMethod("getLine1Number", int.class);
        getSubscriberIdMethod = telephonyClass.getMethod("getSubscriberId", int.class);
        getNetworkOperatorMethod = telephonyClass.getMethod("getNetworkOperator", int.class);
        getNetworkOperatorNameMethod = telephonyClass.getMethod("getNetworkOperatorName", int.class);
    }


    @Override
    public int getSimIdA() {
        return sub1Id;
    }

    @Override
    public int getSimIdB() {
        return sub2Id;
    }


    /**
     * Readiness here means only that hasIccCard reports a card. Because hasIccCard falls back to
     * true when it fails, a failed lookup counts as ready.
     */
    @Override
    public boolean isSimAReady() {
        return hasIccCard(sub1Id);
    }

    @Override
    public boolean isSimBReady() {
        return hasIccCard(sub2Id);
    }


    @Override
    public String getSimIdExtraKey() {
        return subscriptionKey;
    }

    @Override
    public String getSimIdFieldName() {
        return "subscription";
    }

    /**
     * Returns -1 when the reflected call fails or its handle was never resolved.
     */
    @Override
    public int getSimState2(int simId) {
        int simState = -1;
        try {
            simState = (Integer) getSimStateMethod.invoke(getDefaultManager(), simId);
        } catch (Throwable e) {
            Loger.e("DualSimFeatures", "", e);
        }
        return simState;
    }

    /**
     * Returns null when the reflected call fails; the same fallback applies to the other String
     * queries below.
     */
    @Override
    public String getLine1Number2(int slotId) {
        String line1Number = null;
        try {
            line1Number = (String) getLine1NumberMethod.invoke(getDefaultManager(), slotId);
        } catch (Throwable e) {
            Loger.e("DualSimFeatures", "", e);
        }
        return line1Number;
    }

    @Override
    public String getSubscriberId2(int slotId) {
        String subscriberId = null;
        try {
            subscriberId = (String) getSubscriberIdMethod.invoke(getDefaultManager(), slotId);
        } catch (Throwable e) {
            Loger.e("DualSimFeatures", "", e);
        }
        return subscriberId;
    }




    /**
     * getDefault is static, so it is invoked with a null receiver. The manager is fetched again on
     * every query rather than cached.
     */
    public Object getDefaultManager() throws IllegalAccessException, InvocationTargetException {
        //noinspection ConstantConditions
        return getDefaultMethod.invoke(null);
    }

    /**
     * On any failure the result falls back to true, so an unknown state is treated as a card being
     * present.
     */
    @Override
    public boolean hasIccCard(int subId) {
        boolean hasCard;
        try {
            hasCard = (Boolean) hasIccCardMethod.invoke(getDefaultManager(), subId);
        } catch (Throwable e) {
            hasCard = true;
            Loger.e("DualSimFeatures", "", e);
        }
        return hasCard;
    }

    @Override
    public String getNetworkOperator2(int slotId) {
        String networkOperator = null;
        try {
            networkOperator = (String) getNetworkOperatorMethod.invoke(getDefaultManager(), slotId);
        } catch (Throwable e) {
            Loger.e("DualSimFeatures", "", e);
        }
        return networkOperator;
    }

    @Override
    public String getNetworkOperatorName2(int slotId) {
        String networkOperatorName = null;
        try {
            networkOperatorName = (String) getNetworkOperatorNameMethod.invoke(getDefaultManager(), slotId);
        } catch (Throwable e) {
            Loger.e("DualSimFeatures", "", e);
        }
        return networkOperatorName;
    }



}
