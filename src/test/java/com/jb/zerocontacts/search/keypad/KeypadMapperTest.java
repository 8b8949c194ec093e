/*
 * Checks the letter-to-dial-key mapping of KeypadMapper and KeypadFacade, including punctuation
 * and non-Latin input.
 */
package com.jb.zerocontacts.search.keypad;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeypadMapperTest {

    @Test
    public void lettersMapToTheirDialKeys() {
        assertEquals("5646", KeypadFacade.toDigits("John"));
        assertEquals("22233344455566677778889999", KeypadMapper.toDigits("abcdefghijklmnopqrstuvwxyz"));
        // '.' maps to 1, '#' to '?', and '0' stays 0.
        assertEquals("1?0", KeypadMapper.toDigits(".#0"));
    }

    @Test
    public void aChineseNameHasNoDigits() {
        // Only the Chinese character and no Latin letters: "Li" is also dropped, giving an empty
        // string.
        assertEquals("", KeypadFacade.toDigits("Li \u674e"));
    }
}
