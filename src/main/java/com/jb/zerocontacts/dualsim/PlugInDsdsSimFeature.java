/*
 * Queries dual-SIM data from a plug-in DSDS service, obtained by reflection through
 * PlugInServiceManager.getService("DSDS"). initReflection requires the service to exist and reads
 * the two slot ids from the static SIM_SLOT_1 and SIM_SLOT_2 fields of PlugInDsdsService. It then
 * rejects equal ids and requires isMsimSupport to return true; any failure leaves feature false,
 * otherwise probeCallLog decides. Per-SIM Methods are looked up on first use and cached, and every
 * query fetches the service again before invoking. No network operator name is ever reported.
 */
package com.jb.zerocontacts.dualsim;

import android.content.Context;

import com.jb.zerosms.util.Loger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PlugInDsdsSimFeature extends SimFeatureBase {
	private int simSlotId1;
	private int simSlotId2;
	private Class serviceManagerClass;
	private Class dsdsServiceClass;
	private Method getServiceMethod;
	private Method hasIccCardMethod;
	private Method simStateMethod;
	private Method line1NumberMethod;
	private Method subscriberIdMethod;
	private Method networkOperatorMethod;

	PlugInDsdsSimFeature(Context context) {
		super(context);
		try {
			initReflection(context);
			feature = probeCallLog(context);
		} catch (Throwable e) {
			feature = false;
		}
	}

	protected void initReflection(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
		serviceManagerClass = Class
				.forName("android.plugin.PlugInServiceManager");
		getServiceMethod = serviceManagerClass.getMethod("getService",
				new Class[] { String.class });
		// Fetched here only to test that it exists and to call isMsimSupport; later queries call
		// getDsdsService again.
		Object dsdsService = getDsdsService();
		if (dsdsService == null) {
			throw new RuntimeException("plugInDsdsService not supported");
		}

		dsdsServiceClass = Class.forName("android.plugin.dsds.PlugInDsdsService");
		// getDeclaredField plus setAccessible allows non-public constants to be read, and
		// getInt(null) works because the fields are static.
		Field sim1Slot = dsdsServiceClass.getDeclaredField("SIM_SLOT_1");
		Field sim2Slot = dsdsServiceClass.getDeclaredField("SIM_SLOT_2");
		sim1Slot.setAccessible(true);
		sim2Slot.setAccessible(true);

		simSlotId1 = sim1Slot.getInt(null);
		simSlotId2 = sim2Slot.getInt(null);
		// Equal values would make A and B address the same slot, so setup fails.
		if (simSlotId1 == simSlotId2) {
			throw new RuntimeException("Sim slot id invalid");
		}

		Method isMsimSupport = dsdsServiceClass.getDeclaredMethod("isMsimSupport", new Class[0]);
		isMsimSupport.setAccessible(true);
		// A null result makes the unboxing cast throw, which also ends setup.
		if (!(Boolean) isMsimSupport.invoke(dsdsService)) {
			throw new RuntimeException("msim is not support");
		}
	}

	/**
	 * A failed call is logged and returns null. In initReflection, null stops setup; in a query,
	 * invoking on a null target throws, and the query's catch turns that into its default.
	 */
	private Object getDsdsService() {
		Object dsdsService = null;
		try {
			dsdsService = getServiceMethod.invoke(null, "DSDS");
		} catch (Throwable e) {
			Loger.e("DualSimFeatures", "", e);
		}
		return dsdsService;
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
		return "simId";
	}

	@Override
	public String getSimIdFieldName() {
		return "sim_id";
	}

	@Override
	public boolean hasIccCard(int simId) {
		// Unlike the other feature classes, the default here is false, so a failed call reports no
		// card and isSimAReady and isSimBReady then report not ready.
		boolean hasCard = false;
		try {
			if (hasIccCardMethod == null) {
				// Cached after the first successful lookup; a failed lookup leaves the field null
				// and is retried on the next call.
				hasIccCardMethod = dsdsServiceClass.getDeclaredMethod("hasIccCard", new Class[] { int.class });
			}
			hasCard = ((Boolean) hasIccCardMethod.invoke(getDsdsService(), new Object[] { Integer.valueOf(simId) })).booleanValue();
		} catch (Throwable e) {
			Loger.e("DualSimFeatures", "", e);
		}
		return hasCard;
	}

	@Override
	public int getSimState2(int simId) {
		int simState = -1;
		try {
			if (simStateMethod == null) {
				simStateMethod = dsdsServiceClass.getDeclaredMethod("getSimState", new Class[] { int.class });
			}
			simState = ((Integer) simStateMethod.invoke(getDsdsService(), new Object[] { Integer.valueOf(simId) })).intValue();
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
				line1NumberMethod = dsdsServiceClass.getDeclaredMethod("getLine1Number", new Class[] { int.class });
			}
			phoneNumber = (String) line1NumberMethod.invoke(getDsdsService(), new Object[] { Integer.valueOf(simId) });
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
				subscriberIdMethod = dsdsServiceClass.getDeclaredMethod("getSubscriberId", new Class[] { int.class });
			}
			subscriberId = (String) subscriberIdMethod.invoke(getDsdsService(), new Object[] { Integer.valueOf(simId) });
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
				networkOperatorMethod = dsdsServiceClass.getDeclaredMethod("getNetworkOperator", new Class[] { int.class });
			}
			networkOperator = (String) networkOperatorMethod.invoke(getDsdsService(), new Object[] { Integer.valueOf(simId) });
		} catch (Throwable e) {
			Loger.e("DualSimFeatures", "", e);
		}
		return networkOperator;
	}

	@Override
	public String getNetworkOperatorName2(int simId) {
		return null;
	}
}
