package com.jb.zerosms.util;

/**
 * With emoji images off there is nothing to replace, so the text is returned as it is.
 */
public class EmojiFallback {
	public CharSequence apply(CharSequence text, int textSize) {
		return text;
	}
}
