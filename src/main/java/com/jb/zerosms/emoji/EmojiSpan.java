/*
 * Gives emoji spans a type of their own; ImageSpan draws the given drawable in place of the
 * spanned characters.
 */
package com.jb.zerosms.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Draws one emoji image in place of its characters.
 */
public class EmojiSpan extends ImageSpan {
	public EmojiSpan(Context context, Drawable drawable) {
		super(drawable);
	}
}
