/*
 * Drives dual-SIM queries through MediaTek classes reached by reflection. TelephonyManagerEx
 * handles the per-slot telephony calls, and SimInfoManager with its SimInfoRecord maps SIM info
 * ids to slots. initReflection resolves these classes, checks the MTK_GEMINI_SUPPORT flag unless
 * the Lenovo option class is the one found, fills the static id and slot fields from the SIM info
 * list, and registers a SIM_STATE_CHANGED receiver. The public ids A and B are SIM info ids; each
 * per-SIM query first converts the id to a slot with getSlotForSubId and passes that slot to
 * TelephonyManagerEx. Even after a successful setup, feature is true only for the single brand and
 * model the constructor matches.
 */
package com.jb.zerocontacts.dualsim;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jb.zerosms.util.Loger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class MtkSimFeature extends SimFeatureBase {
	private Class managerExClass;
	private Method hasIccCardMethod;
	private Class simInfoManagerClass;
	private Method simInfoByIdMethod;
	private Method simInfoBySlotMethod;
	private Class simInfoRecordClass;
	private Field simSlotIdField;
	private Field simInfoIdField;
	private Method allSimInfoListMethod;
	private Method getDefaultMethod;
	/**
	 * Static, so every instance shares these values and keeps those from an earlier load; -1 means
	 * not read. loadSimInfoIds writes them and getSlotForSubId reads them.
	 */
	private static int subIdA = -1;
	private static int subIdB = -1;
	private static int slotA = -1;
	private static int slotB = -1;

	MtkSimFeature(Context context) {
		super(context);
		try {
			initReflection(context);
			// feature is reset after a successful setup so that only the brand and model check
			// below can turn it on.
			feature = false;

			// 只对三星N9108V机型放开
			if (Build.BRAND.equalsIgnoreCase("samsung")
					&& Build.MODEL.equalsIgnoreCase("SM-N9108V")) {
				feature = probeCallLog(context);
			}
		} catch (Throwable e) {
			feature = false;
		}
	}

	protected void initReflection(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
		// Stays null unless both FeatureOption lookups fail and the Lenovo class loads; a non-null
		// value skips the MTK_GEMINI_SUPPORT check.
		Class lenovoFeatureOptionClass = null;
		managerExClass = Class
				.forName("com.mediatek.telephony.TelephonyManagerEx");
		// getMethod finds public methods only, and a missing one throws NoSuchMethodException,
		// which ends setup.
		getDefaultMethod = managerExClass.getMethod("getDefault",
				new Class[0]);
		hasIccCardMethod = managerExClass.getMethod(
				"hasIccCard",
				new Class[] { int.class });

		simInfoManagerClass = Class
				.forName("com.mediatek.telephony.SimInfoManager");
		// Resolving these makes setup fail on any SimInfoManager that lacks either method.
		simInfoByIdMethod = simInfoManagerClass.getMethod(
			"getSimInfoById", new Class[] { Context.class, long.class });

		simInfoBySlotMethod = simInfoManagerClass.getMethod(
			"getSimInfoBySlot", new Class[] { Context.class, int.class });

		simInfoRecordClass = Class
				.forName("com.mediatek.telephony.SimInfoManager$SimInfoRecord");
		// getField requires public fields. mSimInfoId is later read as a long and narrowed to int
		// in readSimInfoId.
		simSlotIdField = simInfoRecordClass.getField("mSimSlotId");

		simInfoIdField = simInfoRecordClass.getField("mSimInfoId");

		allSimInfoListMethod = simInfoManagerClass.getMethod(
				"getAllSimInfoList", new Class[] { Context.class });

		Class featureOptionClass = null;
		Field fieldGeminiSupport;
		// Two FeatureOption package names are tried in turn; the second is tried only when the
		// first class or its field cannot be found.
		try {
			featureOptionClass = Class
					.forName("com.mediatek.featureoption.FeatureOption");
			fieldGeminiSupport = featureOptionClass.getField("MTK_GEMINI_SUPPORT");
		} catch (Throwable e1) {
			try {
				featureOptionClass = Class
						.forName("com.mediatek.common.featureoption.FeatureOption");
				fieldGeminiSupport = featureOptionClass
						.getField("MTK_GEMINI_SUPPORT");
			} catch (Throwable e2) {
				// If the Lenovo class is also missing, Class.forName throws ClassNotFoundException
				// out of initReflection.
				lenovoFeatureOptionClass = Class
						.forName("com.lenovo.lenovofeatureoption.LenovoFeatureOption");
				if (lenovoFeatureOptionClass == null) {
					throw new RuntimeException(e2);
				}
				fieldGeminiSupport = null;
			}
		}

		// 联想机型无需检查MTK_GEMINI_SUPPORT
		if (lenovoFeatureOptionClass == null && !fieldGeminiSupport.getBoolean(featureOptionClass)) {
			// Reached when the flag reads false. Passing featureOptionClass as the object works
			// because reading a static field ignores the object argument.
			throw new RuntimeException("Mtk2 dual sim not support");
		}

		// Must run after the record fields are resolved, because readSimInfoId and readSlotId use
		// them.
		loadSimInfoIds(context);

		// Fails only when both ids are equal and negative, as when an empty list leaves both at
		// -1. One SIM with id 3 and B still at -1 passes.
		if (subIdA == subIdB && subIdA < 0) {
			throw new RuntimeException("Mtk2 dual sim not support");
		}
		if (slotA == slotB && slotA < 0) {
			throw new RuntimeException("Mtk2 dual sim not support");
		}

		// The receiver is registered with the application context rather than the caller's
		// context.
		registerSimStateReceiver(context.getApplicationContext());
	}

	/**
	 * Each record's own slot field decides its slot; list order only decides which record is A or B.
	 * An empty or null list leaves the earlier static values in place.
	 */
	void loadSimInfoIds(Context context) {
		List list = getAllSimInfoList(context);
		if (list != null) {
			// Example: a one-record list with id 3 in slot 0 sets subIdA to 3 and slotA to 0, and
			// leaves subIdB and slotB unchanged.
			if (list.size() >= 1) {
				subIdA = readSimInfoId(list.get(0));
				slotA = readSlotId(list.get(0));
			}

			if (list.size() >= 2) {
				subIdB = readSimInfoId(list.get(1));
				slotB = readSlotId(list.get(1));
			}
		}
	}

	private List getAllSimInfoList(Context context) {
		List list = null;
		try {
			// The null target means the call works only if getAllSimInfoList is static; otherwise
			// the exception is logged and null is returned.
			list = (List) allSimInfoListMethod.invoke(null, new Object[] { context });
		} catch (Throwable e) {
			Log.e("DualSimFeatures", "", e);
		}
		return list;
	}

	private int readSimInfoId(Object simInfo) {
		int simId = -1;
		try {
			// The narrowing cast wraps large ids; for example, 4294967297L becomes 1. A failed
			// read returns -1.
			simId = (int) simInfoIdField.getLong(simInfo);
		} catch (Throwable e) {
			Log.e("DualSimFeatures", "", e);
		}
		return simId;
	}

	private int readSlotId(Object simInfo) {
		int slot = -1;
		try {
			slot = simSlotIdField.getInt(simInfo);
		} catch (Throwable e) {
			Log.e("DualSimFeatures", "", e);
		}
		return slot;
	}

	private void registerSimStateReceiver(Context appContext) {
		IntentFilter filter = new IntentFilter(
				"android.intent.action.SIM_STATE_CHANGED");
		SimStateChangeReceiver simStateChangeReceiver = new SimStateChangeReceiver(this, appContext);
		appContext.registerReceiver(simStateChangeReceiver, filter);
	}

	@Override
	public int getSimIdA() {
		return subIdA;
	}

	@Override
	public int getSimIdB() {
		return subIdB;
	}

	/**
	 * Compares against A first, so if both ids are equal, A's slot wins. An unknown id gives -1,
	 * which every Ex query then passes on as the slot. Example: with subIdA 3 in slot 0 and subIdB
	 * 7 in slot 1, getSlotForSubId(7) returns 1.
	 */
	public int getSlotForSubId(int subId) {
		if (subId == subIdA) {
			return slotA;
		} else if (subId == subIdB) {
			return slotB;
		} else {
			return -1;
		}
	}

	@Override
	public boolean isSimAReady() {
		// Ready if hasIccCard says so or the state code is 5. Because hasIccCard defaults to true
		// on failure, the state check runs only when the call itself returns false.
		return hasIccCard(subIdA) || getSimState2(subIdA) == 5;
	}

	@Override
	public boolean isSimBReady() {
		return hasIccCard(subIdB) || getSimState2(subIdB) == 5;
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
		Uri mobileUri = toTelUri(number);
		if (mobileUri != null) {
			Intent intent = new Intent("android.intent.action.CALL", mobileUri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The slot, not the SIM info id, goes under the slot extra; the id itself is sent
			// separately as simId.
			intent.putExtra(getSimIdExtraKey(), getSlotForSubId(simId));
			intent.putExtra("simId", simId);
			context.startActivity(intent);
		}
	}

	@Override
	public boolean hasIccCard(int simId) {
		boolean hasCard = true;
		try {
			// getDefault is invoked on every call, and its instance is never kept.
			Object managerEx = getDefaultMethod.invoke(null);
			hasCard = ((Boolean) hasIccCardMethod.invoke(managerEx,
					new Object[] { Integer.valueOf(getSlotForSubId(simId)) }))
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
			Object managerEx = getDefaultMethod.invoke(null);
			// TelephonyManagerEx methods are called on a TelephonyManagerEx instance. If the call
			// fails, the default is returned.
			Method simStateMethod = managerExClass.getMethod(
					"getSimState", new Class[] { int.class });
			simState = ((Integer) simStateMethod.invoke(managerEx,
					new Object[] { Integer.valueOf(getSlotForSubId(simId)) }))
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
			Object managerEx = getDefaultMethod.invoke(null);
			// Unlike the methods in the other feature classes, these Ex methods are looked up with
			// getMethod on each call and never stored in a field.
			Method line1NumberMethod = managerExClass.getMethod(
					"getLine1Number",
					new Class[] { int.class });
			phoneNumber = (String) line1NumberMethod.invoke(managerEx,
					new Object[] { Integer.valueOf(getSlotForSubId(simId)) });
		} catch (Throwable e) {
			Loger.e("DualSimFeatures", "", e);
		}
		return phoneNumber;
	}

	@Override
	public String getSubscriberId2(int simId) {
		String subscriberId = null;
		try {
			Object managerEx = getDefaultMethod.invoke(null);
			Method subscriberIdMethod = managerExClass.getMethod(
					"getSubscriberId",
					new Class[] { int.class });
			subscriberId = (String) subscriberIdMethod.invoke(managerEx,
					new Object[] { Integer.valueOf(getSlotForSubId(simId)) });
		} catch (Throwable e) {
			Loger.e("DualSimFeatures", "", e);
		}
		return subscriberId;
	}

	@Override
	public String getNetworkOperator2(int simId) {
		String networkOperator = null;
		try {
			Object managerEx = getDefaultMethod.invoke(null);
			Method networkOperatorMethod = managerExClass.getMethod(
					"getNetworkOperator",
					new Class[] { int.class });
			networkOperator = (String) networkOperatorMethod.invoke(managerEx,
					new Object[] { Integer.valueOf(getSlotForSubId(simId)) });
		} catch (Throwable e) {
			Loger.e("DualSimFeatures", "", e);
		}
		return networkOperator;
	}

	@Override
	public String getNetworkOperatorName2(int simId) {
		String networkOperatorName = null;
		try {
			Object managerEx = getDefaultMethod.invoke(null);
			Method networkOperatorNameMethod = managerExClass.getMethod(
					"getNetworkOperatorName",
					new Class[] { int.class });
			networkOperatorName = (String) networkOperatorNameMethod.invoke(managerEx,
					new Object[] { Integer.valueOf(getSlotForSubId(simId)) });
		} catch (Throwable e) {
			Loger.e("DualSimFeatures", "", e);
		}
		return networkOperatorName;
	}

}
