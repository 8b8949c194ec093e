/*
 * Reaches dual-SIM data by reflecting on android.telephony.TelephonyManager, using its getDefault
 * method and its int-taking methods whose names end in Ds. The constructor runs initReflection,
 * which gets a manager, requires isMultiSimEnabled to return true, fixes SIM A and B at 0 and 1,
 * and looks up all six per-SIM methods in advance. Any throw there leaves feature false; otherwise
 * probeCallLog decides it. Each query then fetches a manager again through getTelephonyManager and
 * invokes its cached Method with the SIM id. Any failure is caught, logged, and replaced by a
 * default value.
 */
package com.jb.zerocontacts.dualsim;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jb.zerosms.util.Loger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HiddenApiSimFeature extends SimFeatureBase {
	/**
	 * The application context saved by initReflection; every query passes it to
	 * getTelephonyManager.
	 */
	private Context appContext;
	/**
	 * Assigned only after the multi-SIM check passes; these are the ids handed to the Ds methods.
	 */
	private int simIdA;
	private int simIdB;
	private Method hasIccCardMethod;
	private Method getDefaultMethod;
	private Class telephonyClass;
	private Method simStateMethod;
	private Method line1NumberMethod;
	private Method subscriberIdMethod;
	private Method networkOperatorMethod;
	private Method networkOperatorNameMethod;

	/**
	 * Catching Throwable rather than Exception means reflection errors, the RuntimeException from
	 * a disabled multi-SIM check, and class loading errors from Class.forName all end with feature
	 * false instead of escaping the constructor.
	 */
	HiddenApiSimFeature(Context context) {
		super(context);

		try {
			initReflection(context);

			// Reached only when every lookup succeeded; probeCallLog then checks that the call log
			// accepts this class's sim_id column.
			feature = probeCallLog(context);
		} catch (Throwable e) {
			feature = false;
		}
	}

	protected void initReflection(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		appContext = context.getApplicationContext();
		telephonyClass = Class.forName("android.telephony.TelephonyManager");
		// getDefaultMethod is resolved before the manager is fetched because getTelephonyManager
		// invokes it. The manager obtained here is used only for the isMultiSimEnabled check.
		getDefaultMethod = telephonyClass.getDeclaredMethod("getDefault");
		getDefaultMethod.setAccessible(true);
		Object tmObj = getTelephonyManager(appContext);

		Method isMultiSimEnabledMethod = telephonyClass.getDeclaredMethod(
				"isMultiSimEnabled");
		isMultiSimEnabledMethod.setAccessible(true);
		// The unboxing cast throws if the call returns null. Either that or a false result stops
		// setup before the ids are assigned.
		if (!(Boolean) isMultiSimEnabledMethod.invoke(tmObj)) {
			throw new RuntimeException("mutisim is disable");
		}
		simIdA = 0;
		simIdB = 1;

		// Each lookup throws NoSuchMethodException on a device that lacks that method, and that
		// also leaves the feature disabled.
		hasIccCardMethod = telephonyClass.getDeclaredMethod("hasIccCardDs",
			new Class[] { int.class });

		simStateMethod = telephonyClass.getDeclaredMethod("getSimStateDs",
			new Class[] { int.class });

		line1NumberMethod = telephonyClass.getDeclaredMethod("getLine1NumberDs",
			new Class[] { int.class });

		subscriberIdMethod = telephonyClass.getDeclaredMethod("getSubscriberIdDs",
			new Class[] { int.class });

		networkOperatorMethod = telephonyClass
				.getDeclaredMethod(
					"getNetworkOperatorDs",
					new Class[] { int.class });

		networkOperatorNameMethod = telephonyClass.getDeclaredMethod(
				"getNetworkOperatorNameDs",
				new Class[] { int.class });
	}

	/**
	 * Tries the static getDefault result first. If invoking it fails, the error is logged and the
	 * "phone" system service is returned instead. No manager instance is cached, so this runs on
	 * every query.
	 */
	private Object getTelephonyManager(Context context) {
		Object manager = null;
		try {
			manager = getDefaultMethod.invoke(null);
		} catch (Throwable e) {
			Loger.e("DualSimFeatures", "", e);
			manager = context.getSystemService("phone");
		}
		return manager;
	}

	@Override
	public int getSimIdA() {
		return simIdA;
	}

	@Override
	public int getSimIdB() {
		return simIdB;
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
	public void placeCall(Context context, String number, int simId) {
		// toTelUri returns null for a null or empty number, in which case no intent is sent. The
		// SIM id goes under the simSlot and simSlot_Ext extras. For example, simId 1 gives
		// simSlot=1, simSlot_Ext=1 and simnum=2, while an id matching neither A nor B gets no
		// simnum extra.
		Uri mobileUri = toTelUri(number);
		if (mobileUri != null) {
			Intent intent = new Intent("android.intent.action.CALL", mobileUri);
			// Needed because the context may not be an Activity, and starting an activity from a
			// non-Activity context without this flag throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(getSimIdExtraKey(), simId);
			intent.putExtra("simSlot_Ext", simId);
			if (simId == getSimIdA()) {
				intent.putExtra("simnum", 1);
			} else if (simId == getSimIdB()) {
				intent.putExtra("simnum", 2);
			}
			context.startActivity(intent);
		}
	}

	@Override
	public String getSimIdExtraKey() {
		return "simSlot";
	}

	@Override
	public String getSimIdFieldName() {
		return "sim_id";
	}

	@Override
	public boolean hasIccCard(int simId) {
		// Starts as true, so a failed reflective call reports the card as present, and isSimAReady
		// and isSimBReady then report ready.
		boolean hasCard = true;
		try {
			hasCard = ((Boolean) hasIccCardMethod.invoke(
					getTelephonyManager(appContext), new Object[] { Integer.valueOf(simId) }))
					.booleanValue();
		} catch (Throwable e) {
			Loger.e("DualSimFeatures", "", e);
		}
		return hasCard;
	}

	@Override
	public int getSimState2(int simId) {
		// -1 is what the caller gets when the reflective call fails.
		int simState = -1;
		try {
			simState = ((Integer) simStateMethod.invoke(
					getTelephonyManager(appContext), new Object[] { Integer.valueOf(simId) }))
					.intValue();
		} catch (Throwable e) {
			Loger.e("DualSimFeatures", "", e);
		}
		return simState;
	}

	@Override
	public String getLine1Number2(int simId) {
		String phoneNumber = null;
		try {
			phoneNumber = (String) line1NumberMethod.invoke(
					getTelephonyManager(appContext), new Object[] { Integer.valueOf(simId) });
		} catch (Throwable e) {
			Loger.e("DualSimFeatures", "", e);
		}
		return phoneNumber;
	}

	@Override
	public String getSubscriberId2(int simId) {
		String subscriberId = null;
		try {
			subscriberId = (String) subscriberIdMethod.invoke(getTelephonyManager(appContext),
						new Object[] { Integer.valueOf(simId) });
		} catch (Throwable e) {
			Loger.e("DualSimFeatures", "", e);
		}
		return subscriberId;
	}

	@Override
	public String getNetworkOperator2(int simId) {
		String networkOperator = null;
		try {
			networkOperator = (String) networkOperatorMethod.invoke(getTelephonyManager(appContext),
						new Object[] { Integer.valueOf(simId) });
		} catch (Throwable e) {
			Loger.e("DualSimFeatures", "", e);
		}
		return networkOperator;
	}

	@Override
	public String getNetworkOperatorName2(int simId) {
		String networkOperatorName = null;
		try {
			networkOperatorName = (String) networkOperatorNameMethod.invoke(
					getTelephonyManager(appContext), new Object[] { Integer.valueOf(simId) });
		} catch (Throwable e) {
			Loger.e("DualSimFeatures", "", e);
		}
		return networkOperatorName;
	}
}
