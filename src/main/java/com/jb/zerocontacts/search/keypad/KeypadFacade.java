/*
 * Delegates keypad-digit conversion to KeypadMapper; Chinese input gives an empty string.
 */
package com.jb.zerocontacts.search.keypad;

/**
 * 数字转换的入口类
 *
 */
public class KeypadFacade {
	public static String toDigits(String str) {
		return KeypadMapper.toDigits(str);
	}
}
