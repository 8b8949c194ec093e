/*
 * Turns emoji aliases found in text into image spans, using EmojiManager's pattern and
 * alias-to-resource lookup. One lazily created instance holds the application context used to load
 * drawables. toUnicodeEscapes lets a trailing variation selector be spotted and covered by the
 * same span.
 */
package com.jb.zerosms.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.emoji.EmojiManager;
import com.jb.zerosms.emoji.EmojiSpan;

import java.util.regex.Matcher;

public class EmojiHelper {

  /**
   * volatile lets the double-checked lock publish a fully built instance; the inner null check
   * stops two threads each creating one.
   */
  private static volatile EmojiHelper instance = null;
  private Context context = null;

  public static EmojiHelper getInstance() {
    if (instance == null) {
      synchronized (EmojiHelper.class) {
        if (instance == null) {
          instance = new EmojiHelper();
        }
      }
    }
    return instance;
  }

  private EmojiHelper() {
    context = MmsApp.getApplication().getApplicationContext();
  }

  public static String toUnicodeEscapes(final String string) {
    StringBuilder sb = new StringBuilder();
    int stringLength = string.length();

    for (int i = 0; i < stringLength; i++) {
      char character = string.charAt(i);
      String s = Integer.toHexString(character);
      String t = "";
      if (character > 0x80) {
        t = "\\u" + s;
      } else {
        t = "\\u00" + s;
      }

      if (t.length() == 5) {
        t = t + "0";
      }
      sb.append(t);
    }

    return sb.toString();
  }

  /**
   * Adds the emoji spans to the input text
   *
   * @param text             input text
   * @param emojiSizePixels emoji size; values <= 0 use the drawable's own size
   * @return SpannableStringBuilder
   */
  public CharSequence addEmojiSpans(CharSequence text, int emojiSizePixels) {

    SpannableStringBuilder sb = new SpannableStringBuilder(text);

    //"()"表示无法匹配到emoji
    if (!EmojiManager.getInstance().getSpacePattern().toString().equals("()")) {
      // The matcher runs on the original text while spans go on the copy; offsets match because
      // the characters are the same.
      Matcher m = EmojiManager.getInstance().getSpacePattern().matcher(text);
      while (m.find()) {
        int start = m.start();
        int end = m.end();
        String emojiString = m.group(1);
        int idx = EmojiManager.getInstance().getIndexByAlias(emojiString);
        ImageSpan ims = null;
        // A non-positive size keeps the drawable's own size; otherwise the drawable is forced to
        // an emojiSizePixels square.
        if (emojiSizePixels <= 0) {
          ims = new ImageSpan(context, idx);
        } else {
          Drawable d = context.getResources().getDrawable(idx);
          d.setBounds(0, 0, emojiSizePixels, emojiSizePixels);
          ims = new EmojiSpan(context, d);
        }

        String regexUnicodeStr = null;
        try {
          // Reading one char past a match at the end of the text throws, leaving regexUnicodeStr
          // null so the span covers only the match.
          regexUnicodeStr = toUnicodeEscapes(text.subSequence(end, end + 1).toString());
        } catch (Exception e) {
        }
        if (regexUnicodeStr != null && regexUnicodeStr.equals("\\ufe0f")) {//去除多余的结尾控制符
          if (ims != null) {
            sb.setSpan(ims, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        } else {
          if (ims != null) {
            sb.setSpan(ims, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        }

      }
    }

    return sb;
  }
}
