package com.jb.zerosms.util;

import android.content.Context;

/**
 * Emoji images are off in this app: text keeps its emoji characters and the system draws them.
 */
public class EmojiSupport {
	public static boolean fallbackEnabled = false;

	public static boolean isEnabled() {
		return false;
	}

	public static boolean isSystemEmojiSupported() {
		return true;
	}

	public static EmojiFallback fallbackFor(Context context) {
		return new EmojiFallback();
	}
}
