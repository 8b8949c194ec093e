/*
 * Base class for each dual-SIM strategy. A subclass supplies the SIM ids, intent extra key,
 * call-log column name and per-SIM queries, and sets the protected feature flag, which
 * isFeatureEnabled exposes to SimFeatureManager. probeCallLog tests whether the call log provider
 * accepts the subclass's column, placeCall and toTelUri build the CALL intent, and toString runs
 * every query for both SIMs into one report.
 */
package com.jb.zerocontacts.dualsim;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

public abstract class SimFeatureBase {

	/**
	 * false until a subclass constructor assigns it.
	 */
	protected boolean feature = false;

	/**
	 * The context is accepted but not used here.
	 */
	SimFeatureBase(Context context) {
	}

	/**
	 * 此方法可以确认某方法（类型）是否可用
	 * 
	 * @param context
	 */
	protected boolean probeCallLog(Context context) {
		// Selects the subclass column for row _id = 1; an unknown column makes the provider throw,
		// which is caught and leaves false. A null cursor or no matching row still counts as
		// success, since only the absence of an exception matters.
		boolean isOK = false;
		try {
			ContentResolver resolver = context.getContentResolver();

			Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI,
					new String[] { getSimIdFieldName() }, "_id = 1", null, null);
			if (cursor != null) {
				cursor.close();
			}

			isOK = true;
		} catch (Throwable e) {
		}

		return isOK;
	}

	/**
	 * 拨打电话
	 * 
	 * @param context
	 * @param number
	 * @param simId
	 */
	public void placeCall(Context context, String number, int simId) {
		// No empty check here: a null number throws NullPointerException from toLowerCase, and an
		// empty number still sends the intent.
		Uri mobileUri = Uri.fromParts("tel", number.toLowerCase(), null);
		Intent intent = new Intent("android.intent.action.CALL", mobileUri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(getSimIdExtraKey(), simId);
		context.startActivity(intent);
	}

	/**
	 * 根据号码生成tel Uri，号码为空时返回null
	 * 
	 * @param number
	 * @return
	 */
	protected Uri toTelUri(String number) {
		Uri mobileUri = null;
		// TextUtils.isEmpty is true for both null and "", so both give a null Uri.
		if (!TextUtils.isEmpty(number)) {
			mobileUri = Uri.fromParts("tel", number.toLowerCase(), null);
		}

		return mobileUri;
	}

	public abstract int getSimIdA();

	public abstract int getSimIdB();

	public abstract String getSimIdExtraKey();

	public abstract String getSimIdFieldName();

	public abstract boolean isSimAReady();

	public abstract boolean isSimBReady();

	public abstract boolean hasIccCard(int simId);

	public abstract int getSimState2(int simId);

	public abstract String getLine1Number2(int simId);

	public abstract String getSubscriberId2(int simId);

	public abstract String getNetworkOperator2(int simId);

	public abstract String getNetworkOperatorName2(int simId);

	public boolean isFeatureEnabled() {
		return feature;
	}

	@Override
	public String toString() {
		// Calls every per-SIM query for A and B, so building this string makes reflective calls.
		// SimFeatureManager builds it only when Loger.isD() is true.
		StringBuilder sb = new StringBuilder();
		sb.append("isFeatureEnabled=").append(isFeatureEnabled()).append("\n");
		sb.append("simIdA=").append(getSimIdA()).append("\n");
		sb.append("simIdB=").append(getSimIdB()).append("\n");
		sb.append("isSimAReady=").append(isSimAReady()).append("\n");
		sb.append("isSimBReady=").append(isSimBReady()).append("\n");
		sb.append("getIntentExtraKeyOfSimID=").append(getSimIdExtraKey())
				.append("\n");
		sb.append("getSimIDFieldNameInDB=").append(getSimIdFieldName())
				.append("\n");
		sb.append("hasIccCard(A)=").append(hasIccCard(getSimIdA()))
				.append("\n");
		sb.append("hasIccCard(B)=").append(hasIccCard(getSimIdB()))
				.append("\n");
		sb.append("getSimState(A)=").append(getSimState2(getSimIdA()))
				.append("\n");
		sb.append("getSimState(B)=").append(getSimState2(getSimIdB()))
				.append("\n");
		sb.append("getLine1Number(A)=").append(getLine1Number2(getSimIdA()))
				.append("\n");
		sb.append("getLine1Number(B)=").append(getLine1Number2(getSimIdB()))
				.append("\n");
		sb.append("getSubscriberId(A)=").append(getSubscriberId2(getSimIdA()))
				.append("\n");
		sb.append("getSubscriberId(B)=").append(getSubscriberId2(getSimIdB()))
				.append("\n");
		sb.append("getNetworkOperator(A)=").append(getNetworkOperator2(getSimIdA()))
				.append("\n");
		sb.append("getNetworkOperator(B)=").append(getNetworkOperator2(getSimIdB()))
				.append("\n");
		sb.append("getNetworkOperatorName(A)=").append(getNetworkOperatorName2(getSimIdA()))
				.append("\n");
		sb.append("getNetworkOperatorName(B)=").append(getNetworkOperatorName2(getSimIdB()))
				.append("\n");
		return sb.toString();
	}
}
