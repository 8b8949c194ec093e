/*
 * Holds one shared emoji registry that recognizes nothing. Both pattern getters return the same
 * compiled pattern, every lookup misses, and no index yields an image.
 */
package com.jb.zerosms.emoji;

import android.graphics.drawable.Drawable;

import java.util.regex.Pattern;

/**
 * Emoji images are off in this app (see EmojiSupport), so the manager knows no emoji: its
 * patterns are "()", which EmojiHelper reads as "nothing to match".
 */
public class EmojiManager {
	private static final EmojiManager instance = new EmojiManager();

	private final Pattern noEmoji = Pattern.compile("()");

	public static EmojiManager getInstance() {
		return instance;
	}

	public Pattern getEmojiPattern() {
		return noEmoji;
	}

	public Pattern getSpacePattern() {
		return noEmoji;
	}

	/**
	 * Always -1, whatever the name; getIndexByAlias below behaves the same way for aliases.
	 */
	public int getIndexOf(String name) {
		return -1;
	}

	public int getIndexByAlias(String alias) {
		return -1;
	}

	/**
	 * Always null for any index; EmojiSpanFactory passes this result straight into a new span.
	 */
	public Drawable getDrawable(int index) {
		return null;
	}
}
