/*
 * Turns an emoji index into a span by asking the shared EmojiManager for the drawable and wrapping
 * it in an EmojiSpan.
 */
package com.jb.zerosms.emoji;

import android.content.Context;
import android.text.style.ImageSpan;

public class EmojiSpanFactory {

	/**
	 * A span with the emoji's image at the image's own size.
	 */
	public static ImageSpan createSpan(Context context, int index) {
		return new EmojiSpan(context, EmojiManager.getInstance().getDrawable(index));
	}
}
