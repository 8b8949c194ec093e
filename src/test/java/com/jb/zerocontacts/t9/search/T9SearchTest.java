/*
 * Checks T9 keys for names: every entry PinyinExpander produces is turned into dial digits by
 * KeypadFacade and collected into a set.
 */
package com.jb.zerocontacts.t9.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jb.zerocontacts.search.keypad.KeypadFacade;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class T9SearchTest {

    private static Set<String> keys(String name) {
        Set<String> keys = new HashSet<String>();
        // expand returns untyped entries, and each one is cast to MatchEntry.
        for (Object entry : PinyinExpander.expand(name, new StringBuilder())) {
            keys.add(KeypadFacade.toDigits(((MatchEntry) entry).getText()));
        }
        return keys;
    }

    @Test
    public void aLatinNameIsKeyedByWholeWordsAndInitials() {
        // Each key joins the whole word or the initial of each word: wang+wei=9264934, w+wei=9934,
        // wang+w=92649, w+w=99.
        assertEquals(new HashSet<String>(Arrays.asList("9264934", "9934", "92649", "99")), keys("Wang Wei"));
    }

    @Test
    public void aChineseNameIsKeyedByItsPinyin() {
        Set<String> keys = keys("\u738b\u5c0f\u660e");
        assertTrue(keys.contains("926494266464"));
        assertTrue(keys.contains("996"));
    }

    @Test
    public void aBlankNameIsKeyedByNothing() {
        assertTrue(keys(" ").isEmpty());
    }

    @Test
    public void aCharacterWithTwoReadingsIsKeyedByBoth() {
        Set<String> keys = keys("\u66fe");
        // Both digit keys must be present for the single character, one for each reading.
        assertTrue(keys.contains("9364") && keys.contains("2364"));
    }
}
