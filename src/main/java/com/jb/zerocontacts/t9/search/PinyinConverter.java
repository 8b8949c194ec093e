/*
 * Builds the pinyin search text of a name. convert stores the name, its pinyin and whether any
 * character has several spellings into a ParseState, using toPinyin on the caller's StringBuilder.
 * Readings come lowercase, without tones, from one shared static format.
 */
package com.jb.zerocontacts.t9.search;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.LinkedHashSet;

/**
 * Spells the Chinese characters of a name in pinyin through pinyin4j; other characters are kept.
 * Each character becomes its own word, set off by "~", and a character with several readings
 * becomes "^reading1^reading2", which PinyinExpander.expandPattern expands.
 */
public class PinyinConverter {
    private static PinyinConverter instance = new PinyinConverter();
    private static HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    static {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü is typed as v, the usual pinyin keyboard convention
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinConverter getInstance() {
        return instance;
    }

    /**
     * Overwrites the three fields of st and the content of sb; split is true when the pinyin holds
     * a '^'.
     */
    public void convert(String name, ParseState st, StringBuilder sb) {
        st.name = name;
        st.pinyin = toPinyin(name, sb);
        st.split = st.pinyin.indexOf('^') != -1;
    }

    public static String toPinyin(String text, StringBuilder sb) {
        sb.setLength(0);
        boolean afterCjk = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            // A character pinyin4j cannot read, or one that throws, is handled like a non-Chinese
            // character and kept as is.
            if (PinyinExpander.isCjkChar(c)) {
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (Exception e) {
                    readings = null;
                }
            }
            if (readings == null || readings.length == 0) {
                // A '~' goes between a Chinese word and a following non-space character: "李A"
                // gives "li~A", while "李 Tom" gives "li Tom".
                if (afterCjk && c != ' ') {
                    sb.append('~');
                }
                sb.append(c);
                afterCjk = false;
                continue;
            }
            // Every Chinese word except one at the very start gets a leading '~': "Tom李" gives
            // "Tom~li" and "李王" gives "li~wang".
            if (sb.length() > 0) {
                sb.append('~');
            }
            // readings differing only in tone become one spelling
            LinkedHashSet<String> spellings = new LinkedHashSet<String>();
            for (String reading : readings) {
                spellings.add(reading);
            }
            // With one spelling the first reading is used; with more, each spelling is prefixed by
            // '^' in pinyin4j's order.
            if (spellings.size() > 1) {
                for (String spelling : spellings) {
                    sb.append('^').append(spelling);
                }
            } else {
                sb.append(readings[0]);
            }
            afterCjk = true;
        }
        return sb.toString();
    }
}
