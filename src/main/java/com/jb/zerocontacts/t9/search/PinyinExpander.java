/*
 * Turns a contact name into the MatchEntry patterns that keypad search uses. convertName runs
 * PinyinConverter on the shared static ParseState and yields one or more spellings, with
 * expandPattern multiplying out any '^'-separated alternatives. buildFromPattern then splits each
 * spelling into words, and buildEntries forms every full-word or first-letter combination along
 * with the bits it covers. expand finally attaches matchBits to each entry. The static buffers,
 * their capacities and the ParseState are reused across calls, so results are copied into new
 * strings before the buffers are cleared.
 */
package com.jb.zerocontacts.t9.search;

import java.util.ArrayList;
import java.util.Iterator;

public class PinyinExpander
{
    /**
     * Size of the buffers array; it only grows, by factors of four, inside expandPattern.
     */
    private static int bufferCapacity = 1024;
    private static StringBuffer[] buffers;
    private static StringBuffer[] patternBuffers;
    private static ParseState state;
    /**
     * Array size that resetPatternBuffers allocates; buildEntries raises it to 1 << wordCount when
     * that exceeds the current array.
     */
    private static int maxSize = 1024;

    static
    {
        state = new ParseState();
    }

    /**
     * Splits the pattern on '~' or whitespace and returns an empty list when there are more than
     * six tokens, counting empty ones. Each result ends with separator; for example, 'zhang
     * ^san^shan' with separator ' ' gives 'zhang san ' and 'zhang shan '.
     */
    public static ArrayList expandPattern(String pattern, String separator)
    {
        String[] tokens = pattern.split("~|\\s+");
        ArrayList result = new ArrayList();
        if ((pattern != null) && (tokens.length <= 6))
        {
            if (buffers == null)
                buffers = new StringBuffer[bufferCapacity];
            // Only the first eight buffers are created here. Higher slots are created on demand in
            // the copy loop below, and every used slot is emptied again before the method returns.
            for (int i = 0; i < 8; i++)
            {
                if (buffers[i] == null)
                    buffers[i] = new StringBuffer(18);
                buffers[i].setLength(0);
            }
            // total is the number of combinations once this token is included; filled is the count
            // that existed before it.
            int total = 1;
            int filled = 1;
            for (int k = 0; k < tokens.length; k++)
            {
                if (tokens[k].length() == 0)
                    continue;
                // a token starting with "^" holds alternatives separated by "^"
                if (tokens[k].startsWith("^"))
                {
                    String token = tokens[k].substring(1);
                    tokens[k] = token;
                    String[] alternatives = token.split("\\^");
                    total *= alternatives.length;
                    // When the product would pass the capacity, the buffer array is quadrupled until
                    // it fits and the first filled buffers are copied across.
                    if (total > bufferCapacity)
                    {
                        // For example, a capacity of 1024 with total 3000 grows to 4096.
                        while (bufferCapacity < total)
                            bufferCapacity = (bufferCapacity << 2);
                        StringBuffer[] grown = new StringBuffer[bufferCapacity];
                        int i = 0;
                        while (true)
                        {
                            if (i >= filled)
                            {
                                buffers = grown;
                                break;
                            }
                            grown[i] = new StringBuffer(18);
                            grown[i].append(buffers[i]);
                            i++;
                        }
                    }
                    int count = alternatives.length;
                    // Copies the existing filled prefixes once for each extra alternative, giving
                    // blocks 0..filled-1, filled..2*filled-1 and so on.
                    for (int alt = 1; alt < count; alt++)
                        for (int slot = alt * filled; slot < filled * (alt + 1); slot++)
                        {
                            if (buffers[slot] == null)
                                buffers[slot] = new StringBuffer(18);
                            buffers[slot].append(buffers[(slot - filled)]);
                        }
                    // Block alt receives alternative alt; with filled=2 and alternatives a^b, buffers 0,1
                    // get a and buffers 2,3 get b.
                    for (int alt = 0; alt < count; alt++)
                        for (int m = 0; m < filled; m++)
                        {
                            int slot = alt * filled + m;
                            buffers[slot].append(alternatives[alt]);
                            buffers[slot].append(separator);
                        }
                    filled = total;
                    continue;
                }
                for (int i = 0; i < filled; i++)
                {
                    buffers[i].append(tokens[k]);
                    buffers[i].append(separator);
                }
            }
            // total equals the final filled count, so each built combination is returned once and
            // its buffer is cleared for the next call.
            for (int i = 0; i < total; i++)
            {
                result.add(buffers[i].toString());
                buffers[i].setLength(0);
            }
        }
        return result;
    }

    /**
     * For each spelling, chooses how matchBits is set. A spelling identical to name gets all-clear
     * bits. A changed spelling of an all-CJK name gets a clone of the first entry's numberBits;
     * that entry is the all-full-words combination, so every letter is covered. Any other changed
     * spelling is aligned character by character in fillMatchBits.
     */
    public static ArrayList expand(String name, StringBuilder buffer)
    {
        ArrayList spellings = convertName(name, buffer);
        ArrayList entries = new ArrayList();
        Iterator spellingIterator = spellings.iterator();
        while (spellingIterator.hasNext())
        {
            String spelling = (String)spellingIterator.next();
            boolean unchanged = name.equals(spelling);
            boolean copyFirstBits = false;
            if (!unchanged)
            {
                boolean allCjk = isAllCjk(name);
                copyFirstBits = false;
                if (allCjk)
                    copyFirstBits = true;
            }
            ArrayList built = buildFromPattern(spelling, copyFirstBits);
            Iterator entryIterator = built.iterator();
            BitArray firstBits = null;
            while (entryIterator.hasNext())
            {
                MatchEntry entry = (MatchEntry)entryIterator.next();
                if (name.equals(spelling))
                {
                    entry.matchBits = new BitArray(entry.numberBits.length());
                }
                else if (copyFirstBits)
                {
                    if (firstBits == null)
                        firstBits = entry.getNumberBits();
                    // Each entry gets its own clone, so changing one entry's matchBits does not
                    // affect the others.
                    entry.matchBits = ((BitArray)firstBits.clone());
                }
                else
                {
                    fillMatchBits(entry, name);
                }
                entries.add(entry);
            }
        }
        return entries;
    }

    public static boolean isCjkChar(char c)
    {
        return (c >= '\u4e00') && (c <= '\u9fbb');
    }

    /**
     * Returns false for an empty string, since cjk starts false and the loop never runs.
     */
    public static boolean isAllCjk(String text)
    {
        boolean cjk = false;
        for (int i = 0; i < text.length(); i++)
        {
            cjk = isCjkChar(text.charAt(i));
            if (!cjk)
                return false;
        }
        return cjk;
    }

    /**
     * Walks key and name together. Key spaces and key characters equal to the name character are
     * marked false. On a mismatch, the rest of that key word is marked true and name advances by
     * one character, so one name character accounts for one key word. Example: name 'Tom 李' with
     * key 'Tom li' sets only bits 4 and 5.
     */
    private static void fillMatchBits(MatchEntry entry, String name)
    {
        String key = entry.getKey();
        entry.matchBits = new BitArray(entry.numberBits.length());
        int i = 0;
        int j = 0;
        while ((i < key.length()) && (j < name.length()))
        {
            if (key.charAt(i) == ' ')
            {
                entry.matchBits.set(i, false);
                i++;
                continue;
            }
            if (name.charAt(j) == ' ')
            {
                j++;
                continue;
            }
            if (key.charAt(i) == name.charAt(j))
            {
                entry.matchBits.set(i, false);
                i++;
                j++;
                continue;
            }
            if (key.charAt(i) != name.charAt(j))
                do
                {
                    entry.matchBits.set(i, true);
                    i++;
                    if (i >= key.length())
                        break;
                }
                while (key.charAt(i) != ' ');
            j++;
        }
    }

    /**
     * When needsConversion is set, the converter's pinyin is passed through toPinyin first.
     * Without split the result is a single cleaned spelling; with split, expandPattern returns one
     * spelling per combination of alternatives, each ending in a space.
     */
    static ArrayList convertName(String name, StringBuilder buffer)
    {
        ArrayList spellings;
        state.reset();
        PinyinConverter.getInstance().convert(name, state, buffer);
        if (state.needsConversion)
            state.pinyin = PinyinConverter.toPinyin(state.pinyin, buffer);
        if (!state.split)
        {
            // ' ~' is replaced first so that a marker after a space yields one space rather than
            // two; for example, 'zhang~san' becomes 'zhang san'.
            String spelling = state.pinyin.replace(" ~", " ").replace("~", " ").trim();
            spellings = new ArrayList();
            spellings.add(spelling);
        }
        else
        {
            spellings = expandPattern(state.pinyin, " ");
        }
        return spellings;
    }

    /**
     * Gives the start index of each word in the string; the leading scan stops at the string end.
     */
    static int[] computeOffsets(String text, String[] words)
    {
        int count = words.length;
        int[] offsets = new int[count];
        int length = text.length();
        int pos = 0;
        // skip leading blanks, then record where each word starts
        while ((pos < length) && (text.charAt(pos) == ' '))
            pos++;
        int m = 0;
        for (String word : words)
        {
            // Offsets count from the start of the untrimmed text; for example, ' ab cd' with words
            // ab and cd gives 1 and 4. The skip loops pass only ' ', so the offsets line up with
            // text only when words are separated by spaces.
            offsets[m++] = pos;
            for (pos += word.length(); (pos < length) && (text.charAt(pos) == ' '); pos++);
        }
        return offsets;
    }

    /**
     * Drops every pattern buffer; buildEntries creates them again as needed.
     */
    public static void resetPatternBuffers()
    {
        patternBuffers = new StringBuffer[maxSize];
    }

    /**
     * Produces 2^n entries for n words. For example, 'zhang san' gives the texts zhangsan, zsan,
     * zhangs and zs, in that order. Each entry's numberBits marks the spelling positions its text
     * used: 0-4 and 6-8 for zhangsan, but only 0 and 6 for zs. Every entry gets its own copy of
     * initialBits, which marks each word start.
     */
    private static ArrayList buildEntries(String spelling, String[] words, int[] offsets)
    {
        ArrayList entries = new ArrayList();
        int slots = 8;
        if (patternBuffers == null)
            resetPatternBuffers();
        for (int i = 0; i < 8; i++)
        {
            if (patternBuffers[i] == null)
                patternBuffers[i] = new StringBuffer(18);
            patternBuffers[i].setLength(0);
        }
        int wordCount = words.length;
        // Eight slots cover up to three words. Beyond that, the array must hold 1 << wordCount
        // slots, at most 64 because buildFromPattern allows six words, and the extra slots are
        // created or emptied.
        if (wordCount > 3)
        {
            int needed = 1 << wordCount;
            if (needed > patternBuffers.length)
            {
                int oldLength = patternBuffers.length;
                maxSize = needed;
                patternBuffers = new StringBuffer[needed];
                for (int i = 0; i < oldLength; i++)
                    patternBuffers[i] = new StringBuffer(18);
            }
            for (slots = 8; slots < needed; slots++)
            {
                if (patternBuffers[slots] == null)
                    patternBuffers[slots] = new StringBuffer(18);
                patternBuffers[slots].setLength(0);
            }
            slots = needed;
        }
        int m;
        int n;
        BitArray[] numberBits = new BitArray[slots];
        BitArray initialBits = new BitArray(spelling.length());
        numberBits[0] = new BitArray(spelling.length());
        int j = 0;
        int k = 1;
        // each word is taken either whole or by its first letter, doubling the combinations per word
        for (; j < words.length; k = slots)
        {
            // k is the combination count before word j; the loop update sets it to the doubled
            // count, so after the loop k is 2^n.
            int half = k;
            int doubled = half * 2;
            for (int i = half; i < doubled; i++)
            {
                // The upper half copies the lower half before either half receives this word.
                patternBuffers[i].append(patternBuffers[(i - half)].toString());
                numberBits[i] = ((BitArray)numberBits[(i - half)].clone());
            }
            for (m = 0; m < half; m++)
            {
                patternBuffers[m].append(words[j]);
                n = offsets[j];
                while (n < offsets[j] + words[j].length())
                {
                    numberBits[m].set(n, true);
                    n++;
                }
            }
            for (int i = half; i < doubled; i++)
            {
                patternBuffers[i].append(words[j].charAt(0));
                numberBits[i].set(offsets[j], true);
            }
            initialBits.set(offsets[j], true);
            j++;
            slots = doubled;
        }
        for (int i = 0; i < k; i++)
        {
            entries.add(new MatchEntry(spelling, patternBuffers[i].toString(), numberBits[i], (BitArray)initialBits.clone()));
        }
        return entries;
    }

    /**
     * A blank spelling splits into one empty word, and more than six words are refused; both cases
     * give an empty list.
     */
    private static ArrayList buildFromPattern(String spelling, boolean copyFirstBits)
    {
        String[] words = spelling.trim().split("\\s+");
        int[] offsets = computeOffsets(spelling, words);
        ArrayList entries = null;
        if ((words.length <= 6) && (words[0].length() > 0))
            entries = buildEntries(spelling, words, offsets);
        if (entries == null)
            entries = new ArrayList();
        return entries;
    }
}
