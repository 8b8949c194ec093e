package com.jb.zerocontacts.t9.search;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds the spelling variants of a contact name using shared static buffers, so calls must not
 * run concurrently.
 */
public class PinyinExpander
{
    private static int bufferCapacity = 1024;
    private static StringBuffer[] buffers;
    private static StringBuffer[] patternBuffers;
    private static ParseState state;
    private static int maxSize = 1024;

    static
    {
        state = new ParseState();
    }

    public static ArrayList expandPattern(String paramString1, String paramString2)
    {
        // Splits on "~" or whitespace; the null check below comes after split, so a null pattern
        // throws here.
        String[] arrayOfString = paramString1.split("~|\\s+");
        ArrayList localArrayList = new ArrayList();
        // Patterns with more than six tokens give an empty list.
        if ((paramString1 != null) && (arrayOfString.length <= 6))
        {
            if (buffers == null)
                buffers = new StringBuffer[bufferCapacity];
            for (int i4 = 0; i4 < 8; i4++)
            {
                if (buffers[i4] == null)
                    buffers[i4] = new StringBuffer(18);
                buffers[i4].setLength(0);
            }
            // i is the total number of combinations once this token is included; j is the count
            // that existed before it.
            int i = 1;
            int j = 1;
            for (int k = 0; k < arrayOfString.length; k++)
            {
                if (arrayOfString[k].length() == 0)
                    continue;
                // a token starting with "^" holds alternatives separated by "^"
                if (arrayOfString[k].startsWith("^"))
                {
                    String str = arrayOfString[k].substring(1);
                    arrayOfString[k] = str;
                    String[] arrayOfString2 = str.split("\\^");
                    i *= arrayOfString2.length;
                    // When the product would pass the capacity, the buffer array is quadrupled until
                    // it fits and the first j filled buffers are copied across.
                    if (i > bufferCapacity)
                    {
                        while (bufferCapacity < i)
                            bufferCapacity = (bufferCapacity << 2);
                        StringBuffer[] arrayOfStringBuffer = new StringBuffer[bufferCapacity];
                        int i6 = 0;
                        while (true)
                        {
                            if (i6 >= j)
                            {
                                buffers = arrayOfStringBuffer;
                                break;
                            }
                            arrayOfStringBuffer[i6] = new StringBuffer(18);
                            arrayOfStringBuffer[i6].append(buffers[i6]);
                            i6++;
                        }
                    }
                    int i5 = arrayOfString2.length;
                    // Copies the existing j prefixes once for each extra alternative, giving
                    // blocks 0..j-1, j..2j-1 and so on.
                    for (int i3 = 1; i3 < i5; i3++)
                        for (int i1 = i3 * j; i1 < j * (i3 + 1); i1++)
                        {
                            if (buffers[i1] == null)
                                buffers[i1] = new StringBuffer(18);
                            buffers[i1].append(buffers[(i1 - j)]);
                        }
                    // Block i2 receives alternative i2; with j=2 and alternatives a^b, buffers 0,1
                    // get a and buffers 2,3 get b.
                    for (int i2 = 0; i2 < i5; i2++)
                        for (int m = 0; m < j; m++)
                        {
                            int n = i2 * j + m;
                            buffers[n].append(arrayOfString2[i2]);
                            buffers[n].append(paramString2);
                        }
                    j = i;
                    continue;
                }
                // A plain token is appended to every combination built so far.
                for (int i7 = 0; i7 < j; i7++)
                {
                    buffers[i7].append(arrayOfString[k]);
                    buffers[i7].append(paramString2);
                }
            }
            for (int i8 = 0; i8 < i; i8++)
            {
                localArrayList.add(buffers[i8].toString());
                // Buffers are cleared after reading so the next call starts empty.
                buffers[i8].setLength(0);
            }
        }
        return localArrayList;
    }

    public static ArrayList expand(String paramString, StringBuilder paramStringBuilder)
    {
        ArrayList localArrayList = convertName(paramString, paramStringBuilder);
        ArrayList localArrayList2 = new ArrayList();
        Iterator localIterator1 = localArrayList.iterator();
        while (localIterator1.hasNext())
        {
            String str = (String)localIterator1.next();
            // Where conversion left the name unchanged, the name needs no match marks, so
            // all-false bits are used.
            boolean bool1 = paramString.equals(str);
            boolean bool2 = false;
            if (!bool1)
            {
                boolean bool3 = isAllCjk(paramString);
                bool2 = false;
                // For a name made only of CJK characters, every entry from this spelling gets a
                // copy of the first entry's number bits as its match bits.
                if (bool3)
                    bool2 = true;
            }
            ArrayList localArrayList3 = buildFromPattern(str, bool2);
            Iterator localIterator2 = localArrayList3.iterator();
            BitArray localBitArray = null;
            while (localIterator2.hasNext())
            {
                MatchEntry localMatchEntry = (MatchEntry)localIterator2.next();
                if (paramString.equals(str))
                {
                    localMatchEntry.matchBits = new BitArray(localMatchEntry.numberBits.length());
                }
                else if (bool2)
                {
                    if (localBitArray == null)
                        localBitArray = localMatchEntry.getNumberBits();
                    localMatchEntry.matchBits = ((BitArray)localBitArray.clone());
                }
                else
                {
                    fillMatchBits(localMatchEntry, paramString);
                }
                localArrayList2.add(localMatchEntry);
            }
        }
        return localArrayList2;
    }

    public static boolean isCjkChar(char paramChar)
    {
        // Tests the range U+4E00 to U+9FBB.
        return (paramChar >= '\u4e00') && (paramChar <= '\u9fbb');
    }

    public static boolean isAllCjk(String paramString)
    {
        // An empty string gives false because the loop never runs.
        boolean bool = false;
        for (int i = 0; i < paramString.length(); i++)
        {
            bool = isCjkChar(paramString.charAt(i));
            if (!bool)
                return false;
        }
        return bool;
    }

    /**
     * Walks the key and the original name together, clearing bits where characters match and
     * setting bits for the rest of a key word at the first mismatch.
     */
    private static void fillMatchBits(MatchEntry paramMatchEntry, String paramString)
    {
        String str = paramMatchEntry.getKey();
        paramMatchEntry.matchBits = new BitArray(paramMatchEntry.numberBits.length());
        int i = 0;
        int j = 0;
        while ((i < str.length()) && (j < paramString.length()))
        {
            // Spaces in the key are never marked as matched text.
            if (str.charAt(i) == ' ')
            {
                paramMatchEntry.matchBits.set(i, false);
                i++;
                continue;
            }
            if (paramString.charAt(j) == ' ')
            {
                j++;
                continue;
            }
            if (str.charAt(i) == paramString.charAt(j))
            {
                paramMatchEntry.matchBits.set(i, false);
                i++;
                j++;
                continue;
            }
            // On a mismatch the remainder of the current key word is marked, up to the next space
            // or the end.
            if (str.charAt(i) != paramString.charAt(j))
                do
                {
                    paramMatchEntry.matchBits.set(i, true);
                    i++;
                    if (i >= str.length())
                        break;
                }
                while (str.charAt(i) != ' ');
            j++;
        }
    }

    static ArrayList convertName(String paramString, StringBuilder paramStringBuilder)
    {
        ArrayList localArrayList;
        // The single static state is reset and then refilled, which is another reason this path is
        // not reentrant.
        state.reset();
        PinyinConverter.getInstance().convert(paramString, state, paramStringBuilder);
        if (state.needsConversion)
            state.pinyin = PinyinConverter.toPinyin(state.pinyin, paramStringBuilder);
        if (!state.split)
        {
            // Without a split, "~" separators become spaces and the result is one spelling.
            String str = state.pinyin.replace(" ~", " ").replace("~", " ").trim();
            localArrayList = new ArrayList();
            localArrayList.add(str);
        }
        else
        {
            localArrayList = expandPattern(state.pinyin, " ");
        }
        return localArrayList;
    }

    /**
     * Gives the start index of each word in the string; the leading scan stops at the string end.
     */
    static int[] computeOffsets(String paramString, String[] paramArrayOfString)
    {
        int i = paramArrayOfString.length;
        int[] arrayOfInt = new int[i];
        int j = paramString.length();
        int k = 0;
        // skip leading blanks, then record where each word starts
        while ((k < j) && (paramString.charAt(k) == ' '))
            k++;
        int m = 0;
        for (String str : paramArrayOfString)
        {
            arrayOfInt[m++] = k;
            // Moves past the word and any spaces after it to reach the start of the next word.
            for (k += str.length(); (k < j) && (paramString.charAt(k) == ' '); k++);
        }
        return arrayOfInt;
    }

    public static void resetPatternBuffers()
    {
        patternBuffers = new StringBuffer[maxSize];
    }

    private static ArrayList buildEntries(String paramString, String[] paramArrayOfString, int[] paramArrayOfInt)
    {
        ArrayList localArrayList = new ArrayList();
        // At least eight buffers are kept, which covers up to three words (2^3).
        int i = 8;
        if (patternBuffers == null)
            resetPatternBuffers();
        for (int i21 = 0; i21 < 8; i21++)
        {
            if (patternBuffers[i21] == null)
                patternBuffers[i21] = new StringBuffer(18);
            patternBuffers[i21].setLength(0);
        }
        int i22 = paramArrayOfString.length;
        if (i22 > 3)
        {
            // Each word doubles the combinations, so n words need 2^n slots; six words need 64.
            int i23 = 1 << i22;
            if (i23 > patternBuffers.length)
            {
                int i25 = patternBuffers.length;
                maxSize = i23;
                patternBuffers = new StringBuffer[i23];
                for (int i26 = 0; i26 < i25; i26++)
                    patternBuffers[i26] = new StringBuffer(18);
            }
            for (i = 8; i < i23; i++)
            {
                if (patternBuffers[i] == null)
                    patternBuffers[i] = new StringBuffer(18);
                patternBuffers[i].setLength(0);
            }
            i = i23;
        }
        int m;
        int n;
        // Bit sets parallel to the pattern buffers; slot 0 starts with every bit clear.
        BitArray[] arrayOfBitArray = new BitArray[i];
        BitArray localBitArray = new BitArray(paramString.length());
        arrayOfBitArray[0] = new BitArray(paramString.length());
        int j = 0;
        int k = 1;
        // each word is taken either whole or by its first letter, doubling the combinations per word
        for (; j < paramArrayOfString.length; k = i)
        {
            int i18 = k;
            int i19 = i18 * 2;
            for (int i20 = i18; i20 < i19; i20++)
            {
                // The upper half copies the lower half before each half appends its own form of
                // the word.
                patternBuffers[i20].append(patternBuffers[(i20 - i18)].toString());
                arrayOfBitArray[i20] = ((BitArray)arrayOfBitArray[(i20 - i18)].clone());
            }
            for (m = 0; m < i18; m++)
            {
                // The lower half appends the whole word and sets bits over all of its characters.
                patternBuffers[m].append(paramArrayOfString[j]);
                n = paramArrayOfInt[j];
                while (n < paramArrayOfInt[j] + paramArrayOfString[j].length())
                {
                    arrayOfBitArray[m].set(n, true);
                    n++;
                }
            }
            for (int i1 = i18; i1 < i19; i1++)
            {
                // The upper half appends only the first letter and sets the bit at the word's
                // start.
                patternBuffers[i1].append(paramArrayOfString[j].charAt(0));
                arrayOfBitArray[i1].set(paramArrayOfInt[j], true);
            }
            // The shared set records where every word starts, and each entry receives its own
            // clone.
            localBitArray.set(paramArrayOfInt[j], true);
            j++;
            i = i19;
        }
        for (int i2 = 0; i2 < k; i2++)
        {
            localArrayList.add(new MatchEntry(paramString, patternBuffers[i2].toString(), arrayOfBitArray[i2], (BitArray)localBitArray.clone()));
        }
        return localArrayList;
    }

    private static ArrayList buildFromPattern(String paramString, boolean paramBoolean)
    {
        // More than six words gives an empty list, which keeps the 2^n growth in check.
        String[] arrayOfString = paramString.trim().split("\\s+");
        int[] arrayOfInt = computeOffsets(paramString, arrayOfString);
        ArrayList localArrayList = null;
        if ((arrayOfString.length <= 6) && (arrayOfString[0].length() > 0))
            localArrayList = buildEntries(paramString, arrayOfString, arrayOfInt);
        if (localArrayList == null)
            localArrayList = new ArrayList();
        return localArrayList;
    }
}
