/*
 * Reads dual-SIM data through a hidden MultiSimTelephonyManager class by reflection, with SIM ids
 * fixed at 0 and 1. initReflection resolves that class's getDefault method, loads TelephonyManager
 * and requires a "phone2" system service. Any failure is rethrown unchecked so the constructor
 * catches it and leaves feature false; otherwise probeCallLog decides. Per-SIM Method objects are
 * resolved on first use and cached. hasIccCard and the two network operator calls target the
 * instance from getMultiSimManager, while SIM state, line number and subscriber id call int-taking
 * TelephonyManager methods on the TELEPHONY_SERVICE instance.
 */
package com.jb.zerocontacts.dualsim;

import android.content.Context;

import com.jb.zerosms.util.Loger;

import java.lang.reflect.Method;

public class MultiSimManagerFeature extends SimFeatureBase {
	private Context appContext;
	private int simSlotId1;
	private int simSlotId2;
	private Class telephonyClass;
	private Class multiSimTelephonyClass;
	private Method getDefaultMethod;
	private Method hasIccCardMethod;
	private Method simStateMethod;
	private Method line1NumberMethod;
	private Method subscriberIdMethod;
	private Method networkOperatorMethod;
	private Method networkOperatorNameMethod;

	MultiSimManagerFeature(Context context) {
		super(context);
		try {
			initReflection(context);

			feature = probeCallLog(context);
		} catch (Throwable e) {
			feature = false;
		}
	}

	/**
	 * Declares no checked exceptions. The catch-all forwards any failure through rethrowUnchecked,
	 * so a ClassNotFoundException or the missing-phone2 Exception still reaches the constructor
	 * unchanged.
	 */
	protected void initReflection(final Context context) {
		try {
			appContext = context.getApplicationContext();
			multiSimTelephonyClass = Class
					.forName("android.telephony.MultiSimTelephonyManager");
			getDefaultMethod = multiSimTelephonyClass
					.getDeclaredMethod("getDefault");
			getDefaultMethod.setAccessible(true);
			telephonyClass = Class.forName("android.telephony.TelephonyManager");
			simSlotId1 = 0;
			simSlotId2 = 1;
			if (simSlotId1 == simSlotId2) {
				throw new RuntimeException("Sim slot id invalid");
			}

			// getSystemService returns null for an unknown service name, so a device without
			// phone2 fails setup here.
			if (appContext.getSystemService("phone2") == null) {
				throw new Exception("not have phone2 service");
			}
		} catch (Throwable e) {
			// rethrowUnchecked always throws and never returns; the throw keyword only gives this
			// catch block an ending that needs no return path.
			throw rethrowUnchecked(e);
		}
	}

	@Override
	public int getSimIdA() {
		return simSlotId1;
	}

	@Override
	public int getSimIdB() {
		return simSlotId2;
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
		return "simSlot";
	}

	@Override
	public String getSimIdFieldName() {
		return "sim_id";
	}

	/**
	 * hasIccCardMethod is looked up on first use. If the call fails, this returns the default of
	 * true.
	 */
	@Override
	public boolean hasIccCard(int simId) {
		boolean hasCard = true;
		try {
			if (hasIccCardMethod == null) {
				hasIccCardMethod = multiSimTelephonyClass.getDeclaredMethod("hasIccCard",
						new Class[] { int.class });
				// Needed because getDeclaredMethod can return a non-public method, and invoking
				// one without this throws IllegalAccessException.
				hasIccCardMethod.setAccessible(true);
			}
			hasCard = ((Boolean) hasIccCardMethod.invoke(
					getMultiSimManager(appContext), new Object[] { Integer.valueOf(simId) }))
					.booleanValue();
		} catch (Throwable e) {
			Loger.e("DualSimFeatures", "", e);
		}
		return hasCard;
	}

	@Override
	public int getSimState2(int simId) {
		int simState = -1;
		try {
			// If the lookup throws, the field stays null and the next call tries the lookup again.
			if (simStateMethod == null) {
				simStateMethod = telephonyClass.getDeclaredMethod("getSimState",
						new Class[] { int.class });
			}
			// The TelephonyManager service instance is passed as the receiver.
			simState = ((Integer) simStateMethod.invoke(
					appContext.getSystemService(Context.TELEPHONY_SERVICE),
					new Object[] { Integer.valueOf(simId) })).intValue();
		} catch (Throwable e) {
			Loger.e("DualSimFeatures", "", e);
		}
		return simState;
	}

	@Override
	public String getLine1Number2(int simId) {
		String phoneNumber = null;
		try {
			if (line1NumberMethod == null) {
				line1NumberMethod = telephonyClass.getDeclaredMethod("getLine1Number",
						new Class[] { int.class });
			}
			phoneNumber = (String) line1NumberMethod.invoke(
					appContext.getSystemService(Context.TELEPHONY_SERVICE),
					new Object[] { Integer.valueOf(simId) });
		} catch (Throwable e) {
			Loger.e("DualSimFeatures", "", e);
		}
		return phoneNumber;
	}

	@Override
	public String getSubscriberId2(int simId) {
		String subscriberId = null;
		try {
			if (subscriberIdMethod == null) {
				subscriberIdMethod = telephonyClass.getDeclaredMethod("getSubscriberId",
						new Class[] { int.class });
			}
			subscriberId = (String) subscriberIdMethod.invoke(
					appContext.getSystemService(Context.TELEPHONY_SERVICE),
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
			if (networkOperatorMethod == null) {
				networkOperatorMethod = multiSimTelephonyClass.getDeclaredMethod("getNetworkOperator", new Class[]{int.class});
			}
			networkOperator = (String) networkOperatorMethod.invoke(getMultiSimManager(appContext),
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
			if (networkOperatorNameMethod == null) {
				networkOperatorNameMethod = multiSimTelephonyClass.getDeclaredMethod("getNetworkOperatorName", new Class[]{int.class});
			}
			networkOperatorName = (String) networkOperatorNameMethod.invoke(getMultiSimManager(appContext),
					new Object[] { Integer.valueOf(simId) });
		} catch (Throwable e) {
			Loger.e("DualSimFeatures", "", e);
		}
		return networkOperatorName;
	}

	/**
	 * Fetched on each call. If invoking getDefault fails, the error is logged and the "phone"
	 * system service is returned in its place.
	 */
	private Object getMultiSimManager(Context context) {
		Object manager = null;
		try {
			manager = getDefaultMethod.invoke(null);
		} catch (Throwable e) {
			Loger.e("DualSimFeatures", "", e);
			manager = context.getSystemService("phone");
		}
		return manager;
	}

	// 不声明受检异常而原样抛出
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
