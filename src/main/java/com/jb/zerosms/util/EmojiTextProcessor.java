/*
 * Replaces emoji codes in text with image spans. A lazily built singleton keeps the application
 * context. applyEmoji finds codes with EmojiManager's pattern and attaches a span for each match.
 * It then hands the builder to EmojiHelper for more spans, and can finally apply a fallback when
 * the system cannot draw emoji.
 */
package com.jb.zerosms.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.R;
import com.jb.zerosms.emoji.EmojiManager;
import com.jb.zerosms.emoji.EmojiSpan;
import com.jb.zerosms.emoji.EmojiSpanFactory;

import java.util.regex.Matcher;

public class EmojiTextProcessor {

    private final Context context;
    private final String[] emojiNames;

    private static EmojiTextProcessor instance;

    /**
     * Double-checked creation on the application context, so the instance outlives any activity.
     */
    public static EmojiTextProcessor getInstance() {
        if (instance == null) {
            synchronized (EmojiTextProcessor.class) {
                if (instance == null) {
                    instance = new EmojiTextProcessor(MmsApp.getApplication());
                }
            }
        }
        return instance;
    }

    private EmojiTextProcessor(Context context) {
        this.context = context;
        this.emojiNames = context.getResources().getStringArray(R.array.emojis);
    }

    public CharSequence applyEmoji(CharSequence original, int textSize) {
        // Null in gives null out; with emoji support disabled the input comes back as it was.
        if (original == null) {
            return null;
        }

        if (!EmojiSupport.isEnabled()) {
            return original;
        }

        CharSequence result = original;
        SpannableStringBuilder sb = new SpannableStringBuilder(original);
        try {
            Matcher matcher = EmojiManager.getInstance().getEmojiPattern().matcher(original);

            while (matcher.find()) {
                final ImageSpan span;
                // group(1) is the code captured by the pattern; its index picks the drawable.
                int index = EmojiManager.getInstance().getIndexOf(matcher.group(1));

                // With a textSize of 0 or less the factory's default span is used. Otherwise the
                // drawable is a textSize square, for example 42 gives bounds 0,0,42,42.
                if (textSize <= 0) {
                    span = EmojiSpanFactory.createSpan(context, index);
                } else {
                    Drawable emojiDrawable = EmojiManager.getInstance().getDrawable(index);
                    emojiDrawable.setBounds(0, 0, textSize, textSize);
                    span = new EmojiSpan(context, emojiDrawable);
                }
                sb.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // If matching fails partway, the spans already set are kept and the builder still goes
            // through EmojiHelper.
            e.printStackTrace();
        }

        result = EmojiHelper.getInstance().addEmojiSpans(sb, textSize);

        // The fallback runs only when both the fallback flag and emoji support are on.
        if (EmojiSupport.fallbackEnabled && EmojiSupport.isEnabled()) {
            result = fallback(result, textSize);
        }

        return result;
    }

    private CharSequence fallback(CharSequence original, int textSize) {
        // When the system draws emoji itself the text is returned unchanged; otherwise the
        // context-specific fallback rewrites it at the same size.
        if (EmojiSupport.isSystemEmojiSupported()) {
            return original;
        } else {
            EmojiFallback fallback = EmojiSupport.fallbackFor(context);
            return fallback.apply(original, textSize);
        }
    }
}
