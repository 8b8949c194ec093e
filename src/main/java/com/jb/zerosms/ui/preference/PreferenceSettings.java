/*
 * Global mutable static holding a mode value, zero until assigned.
 */
package com.jb.zerosms.ui.preference;

/**
 * Settings mode chosen at start-up by MmsConfig.init.
 */
public class PreferenceSettings {
	public static int mode;
}
