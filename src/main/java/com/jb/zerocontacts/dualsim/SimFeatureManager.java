/*
 * Chooses and holds one dual-SIM strategy for the process, in static state guarded by lock.
 * detectFeature builds candidate feature classes one at a time in a fixed order and keeps the
 * first whose isFeatureEnabled is true, recording a type code from 1 to 9. If none qualifies, the
 * type stays 0 and the feature stays null. isSupported and initAndCheckSupport run detection on
 * their first call; getFeature and getFeatureType only read the result, returning null and 0
 * before detection.
 */
package com.jb.zerocontacts.dualsim;

import android.content.Context;

import com.jb.zerosms.util.Loger;

/**
 * 双卡功能管理器
 */
public class SimFeatureManager {
	private static int featureType = 0;
	/**
	 * Set only at the end of detectFeature, even when no candidate qualifies, and never cleared,
	 * so detection runs at most once.
	 */
	private static boolean initialized = false;
	private static Object lock = new Object();
	private static SimFeatureBase feature = null;
	private static boolean dualSimEnabled = true;

	public static SimFeatureBase getFeature() {
		synchronized (lock) {
			return feature;
		}
	}

	/**
	 * Called only while lock is held. Each candidate's constructor does its own reflective setup,
	 * so a later candidate is built only after the earlier ones decline. For example, where only
	 * HiddenApiSimFeature qualifies, six others are built first and featureType ends as 6.
	 */
	private static void detectFeature(Context context) {
		// Resets both fields so a declined run leaves type 0 and no feature.
		featureType = 0;
		feature = null;

		DualSimFeatures dualFeature = new DualSimFeatures(context);
		if (dualFeature.isFeatureEnabled()) {
			featureType = 1;
			feature = dualFeature;
		} else {
			MtkSimFeature mtkFeature = new MtkSimFeature(context);
			if (mtkFeature.isFeatureEnabled()) {
				featureType = 9;
				feature = mtkFeature;
			} else {
				MtkGeminiFeatures mtkGeminiFeature = new MtkGeminiFeatures(
						context);
				if (mtkGeminiFeature.isFeatureEnabled()) {
					featureType = 2;
					feature = mtkGeminiFeature;
				} else {
					MtkSimInfoFeatures mtkSimInfoFeature = new MtkSimInfoFeatures(
							context);
					if (mtkSimInfoFeature.isFeatureEnabled()) {
						featureType = 3;
						feature = mtkSimInfoFeature;
					} else {
						HtcDualSimFeatures htcDualFeature = new HtcDualSimFeatures(
								context);
						if (htcDualFeature.isFeatureEnabled()) {
							featureType = 4;
							feature = htcDualFeature;
						} else {
							MotorolaDualSimFeatures motoDualFeature = new MotorolaDualSimFeatures(
									context);
							if (motoDualFeature.isFeatureEnabled()) {
								featureType = 5;
								feature = motoDualFeature;
							} else {
								HiddenApiSimFeature hiddenApiSimFeature = new HiddenApiSimFeature(
										context);
								if (hiddenApiSimFeature.isFeatureEnabled()) {
									featureType = 6;
									feature = hiddenApiSimFeature;
								} else {
									PlugInDsdsSimFeature plugInDsdsSimFeature = new PlugInDsdsSimFeature(
											context);
									if (plugInDsdsSimFeature.isFeatureEnabled()) {
										featureType = 7;
										feature = plugInDsdsSimFeature;
									} else {
										MultiSimManagerFeature multiSimManagerFeature = new MultiSimManagerFeature(
												context);
										if (multiSimManagerFeature
												.isFeatureEnabled()) {
											featureType = 8;
											feature = multiSimManagerFeature;
										}
									}
								}
							}
						}
					}
				}
			}
		}

		if (feature != null && Loger.isD()) {
			Loger.d("DualSimFeatures", feature.toString());
		}

		initialized = true;
	}

	public static int getFeatureType() {
		synchronized (lock) {
			return featureType;
		}
	}

	/**
	 * 双卡特性是否支持
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isSupported(Context context) {
		synchronized (lock) {
			if (!initialized) {
				detectFeature(context);
			}

			// Holding lock during detection makes concurrent first callers wait, so they all see
			// one result.
			return featureType != 0;
		}
	}

	/**
	 * 双卡特性是否支持并且已经启用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isDualSimEnabled(Context context) {
		synchronized (lock) {
			// isSupported takes lock again; Java monitors are reentrant, so the nested
			// synchronized block does not block.
			return isSupported(context) && dualSimEnabled;
		}
	}

	public static boolean initAndCheckSupport(Context context) {
		synchronized (lock) {
			if (!initialized) {
				detectFeature(context);
			}
		}

		return featureType != 0;
	}
}
