/*
 * Adapts Motorola's PhoneModeManager, reached by reflection on its non-public static methods, to
 * the SimFeatureBase contract. Setup reads the first two modem ids, maps each one to a phone type
 * and a slot, and orders the pairs by slot so that index 1 holds the lower slot. The phone types
 * become the SIM ids for A and B. Per-SIM queries obtain a TelephonyManager from a hidden
 * getDefault(boolean) factory, choosing the argument by whether the SIM's modem is the default
 * one. They then call the public TelephonyManager getters on it.
 */
package com.jb.zerocontacts.dualsim;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.jb.zerosms.util.Loger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MotorolaDualSimFeatures extends SimFeatureBase {
    private Class modemManagerClass;

    private Method telephonyManagerFactoryMethod;

    private Method getAllModemIdsMethod;

    private Method slotByModemIdMethod;

    private Method phoneTypeByModemIdMethod;

    private Method isModemEnabledMethod;

    private Method isDefaultModemIdMethod;

    private int modemId1 = -1;

    private int modemId2 = -1;

    private int phoneType1 = -1;

    private int phoneType2 = -1;

    private int slotId1 = -1;

    private int slotId2 = -1;

    /**
     * Any Throwable from setup or probeCallLog leaves feature false. This includes the
     * RuntimeExceptions raised for fewer than two modems or for invalid ids.
     */
    MotorolaDualSimFeatures(Context context) {
        super(context);
        try {
            initReflection(context);
            feature = probeCallLog(context);
        } catch (Throwable t) {
            feature = false;
        }

    }

    protected void initReflection(Context context)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        modemManagerClass = Class.forName("com.motorola.android.telephony.PhoneModeManager");

        // getDeclaredMethod finds non-public methods, and setAccessible lets them be invoked;
        // without it, invoke on a non-public method would throw IllegalAccessException.
        getAllModemIdsMethod = modemManagerClass.getDeclaredMethod("getAllModemIds");
        getAllModemIdsMethod.setAccessible(true);

        slotByModemIdMethod = modemManagerClass.getDeclaredMethod("getSlotByModemId", int.class);
        slotByModemIdMethod.setAccessible(true);

        phoneTypeByModemIdMethod = modemManagerClass.getDeclaredMethod("getPhoneTypeByModemId", int.class);
        phoneTypeByModemIdMethod.setAccessible(true);

        isModemEnabledMethod = modemManagerClass.getDeclaredMethod("isModemEnabled", int.class);
        isModemEnabledMethod.setAccessible(true);

        isDefaultModemIdMethod = modemManagerClass.getDeclaredMethod("isDefaultModemId", int.class);
        isDefaultModemIdMethod.setAccessible(true);

        int[] modemIds = getAllModemIds();
        // Only the first two ids are used, and any further modems are ignored.
        if (modemIds.length < 2) {
            throw new RuntimeException("modems less than 2");
        }

        modemId1 = modemIds[0];
        modemId2 = modemIds[1];

        // Like the phone type and slot checks below, this fails only when both values are -1. One
        // valid value is enough to continue.
        if (modemId1 == modemId2 && modemId1 == -1) {
            throw new RuntimeException("modemId invalid");
        }

        phoneType1 = getPhoneTypeByModemId(modemId1);
        phoneType2 = getPhoneTypeByModemId(modemId2);

        if (phoneType1 == phoneType2 && phoneType1 == -1) {
            throw new RuntimeException("phonyType invalid");
        }

        slotId1 = getSlotByModemId(modemId1);
        slotId2 = getSlotByModemId(modemId2);

        if (slotId1 == slotId2 && slotId1 == -1) {
            throw new RuntimeException("phonyType invalid");
        }

        // Keeps the three parallel pairs aligned while sorting by slot. For example, modem ids 7
        // and 4 with slots 1 and 0 are swapped, so modemId1 becomes 4 with slot 0 and modemId2
        // becomes 7 with slot 1. Equal slots leave the order as read.
        if (slotId1 > slotId2) {
            int modemId = modemId1;
            modemId1 = modemId2;
            modemId2 = modemId;

            int phoneType = phoneType1;
            phoneType1 = phoneType2;
            phoneType2 = phoneType;

            int slotId = slotId1;
            slotId1 = slotId2;
            slotId2 = slotId;
        }

        Loger.d("DualSimFeatures", "modemId1=" + modemId1 + " phonyType1=" + phoneType1 + " slotId1=" + slotId1);
        Loger.d("DualSimFeatures", "modemId2=" + modemId2 + " phonyType2=" + phoneType2 + " slotId2=" + slotId2);

        // A failure here is logged but does not abort setup. The factory field then stays null, so
        // each getTelephonyManagerForSim call fails inside its catch and returns null. The per-SIM
        // getters then fall back to false, -1 or null.
        try {
            telephonyManagerFactoryMethod = TelephonyManager.class.getDeclaredMethod("getDefault", boolean.class);
            telephonyManagerFactoryMethod.setAccessible(true);
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }
    }

    private int[] getAllModemIds() throws IllegalAccessException, InvocationTargetException {
        return (int[])getAllModemIdsMethod.invoke(null);
    }

    private int getSlotByModemId(int modemId) throws IllegalAccessException, InvocationTargetException {
        return (Integer)slotByModemIdMethod.invoke(null, modemId);
    }

    private int getPhoneTypeByModemId(int modemId) throws IllegalAccessException, InvocationTargetException {
        return (Integer)phoneTypeByModemIdMethod.invoke(null, modemId);
    }

    /**
     * Maps a SIM id, which is a phone type, back to its modem. Unknown ids give -1.
     */
    private int modemIdForSim(int simId) {
        return simId == getSimIdA() ? modemId1 : (simId == getSimIdB() ? modemId2 : -1);
    }

    private int slotIdForSim(int simId) {
        return simId == getSimIdA() ? slotId1 : (simId == getSimIdB() ? slotId2 : -1);
    }

    private boolean isModemEnabled(int simId) {
        // Defaults to true when the reflective call fails. isSimAReady and isSimBReady pass modem
        // ids, which go straight to the platform call.
        boolean enabled = true;
        try {
            enabled = (Boolean)isModemEnabledMethod.invoke(null, simId);
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }
        return enabled;
    }

    private boolean isDefaultModemId(int modemId) {
        boolean isDefault = true;
        try {
            // A modem id of -1, produced for an unrecognised SIM, is treated as the default
            // without a reflective call, so the default TelephonyManager is requested.
            isDefault = modemId == -1 ? true : (Boolean)isDefaultModemIdMethod.invoke(null, modemId);
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
        }
        return isDefault;
    }

    /**
     * Matches the SIM id against the phone types to find its modem, asks whether that modem is the
     * default, and passes the answer to getDefault(boolean). Returns null if the factory call
     * fails for any reason.
     */
    private TelephonyManager getTelephonyManagerForSim(int simId) {
        int modemId = -1;
        if (simId == phoneType1) {
            modemId = modemId1;
        } else if (simId == phoneType2) {
            modemId = modemId2;
        }

        try {
            return (TelephonyManager)telephonyManagerFactoryMethod.invoke(null, isDefaultModemId(modemId));
        } catch (Throwable t) {
            Loger.e("DualSimFeatures", "", t);
            return null;
        }
    }

    @Override
    public int getSimIdA() {
        return phoneType1;
    }

    @Override
    public int getSimIdB() {
        return phoneType2;
    }

    @Override
    public boolean isSimAReady() {
        return isModemEnabled(modemId1);
    }

    @Override
    public boolean isSimBReady() {
        return isModemEnabled(modemId2);
    }

    @Override
    public String getSimIdExtraKey() {
        return "phoneType";
    }

    @Override
    public String getSimIdFieldName() {
        return "network";
    }

    @Override
    public void placeCall(Context context, String number, int simId) {
        // No call is started when toTelUri returns null. The SIM is identified through several
        // extras at once: the phone type under both phoneType and network, the modem id, and the
        // slot id (-1 if unknown). A GSM or CDMA label is added when the id matches one of those
        // TelephonyManager phone type constants.
        Uri uri = toTelUri(number);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("phoneType", simId);
            intent.putExtra("network", simId);
            intent.putExtra("modemId", modemIdForSim(simId));
            intent.putExtra("slotId", slotIdForSim(simId));
            if (simId == TelephonyManager.PHONE_TYPE_GSM) {
                intent.putExtra("phone", "GSM");
            } else if (simId == TelephonyManager.PHONE_TYPE_CDMA) {
                intent.putExtra("phone", "CDMA");
            }
            context.startActivity(intent);
        }
    }

    @Override
    public boolean hasIccCard(int simId) {
        TelephonyManager tm = getTelephonyManagerForSim(simId);
        // A null manager reports no card. The other getters return -1 or null in the same case.
        return tm != null ? tm.hasIccCard() : false;
    }

    @Override
    public int getSimState2(int simId) {
        TelephonyManager tm = getTelephonyManagerForSim(simId);
        return tm != null ? tm.getSimState() : -1;
    }

    @Override
    public String getLine1Number2(int simId) {
        TelephonyManager tm = getTelephonyManagerForSim(simId);
        return tm != null ? tm.getLine1Number() : null;
    }

    @Override
    public String getSubscriberId2(int simId) {
        TelephonyManager tm = getTelephonyManagerForSim(simId);
        return tm != null ? tm.getSubscriberId() : null;
    }

    @Override
    public String getNetworkOperator2(int simId) {
        TelephonyManager tm = getTelephonyManagerForSim(simId);
        return tm != null ? tm.getNetworkOperator() : null;
    }

    @Override
    public String getNetworkOperatorName2(int simId) {
        TelephonyManager tm = getTelephonyManagerForSim(simId);
        return tm != null ? tm.getNetworkOperatorName() : null;
    }
}
