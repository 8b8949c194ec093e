package com.jb.zerosms.ui.contacts;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * Maps list positions to sections whose sizes come in order. For A=40, B=25, C=15 the positions
 * are 0, 40, 65 and the total count is 80.
 */
public class ContactSectionIndexer implements SectionIndexer {

    /**
     * The section names.
     */
    private final String[] sectionNames;

    /**
     * The position of the first element of the corresponding section in the
     * array.
     */
    private final int[] sectionPositions;

    /**
     * The sum of all section sizes, for quick range checking.
     */
    private final int totalCount;

    /**
     * Creates a section indexer for the given sections. The indexer assumes
     * that the the sections are sorted by position in ascending order. An
     * example of the input for the following section data: A - starts at
     * position 0, length 40 B - starts at position 40, length 25 C - starts at
     * position 65, length 15 would
     * 
     * @param sections
     *            the section names
     * @param counts
     *            the sizes of each section
     */
    public ContactSectionIndexer(String[] sections, int[] counts) {
        if (sections == null || counts == null) {
            throw new NullPointerException();
        }
        if (sections.length != counts.length) {
            throw new IllegalArgumentException(
                    "The sections and counts arrays must have the same length");
        }

        this.sectionNames = sections;
        this.sectionPositions = new int[counts.length];

        int position = 0;
        // Null names become a single space and the rest are trimmed. This writes into the caller's
        // array, because sectionNames is that same array.
        for (int i = 0; i < this.sectionPositions.length; ++i) {
            if (this.sectionNames[i] == null) {
                this.sectionNames[i] = " ";
            } else {
                this.sectionNames[i] = this.sectionNames[i].trim();
            }
            this.sectionPositions[i] = position;
            position += counts[i];
        }
        this.totalCount = position;
    }

    /******************************************************************
     * Public API
     ******************************************************************/

    /**
     * Returns the section array constructed from the labels given.
     */
    @Override
    public Object[] getSections() {
        return this.sectionNames;
    }

    /**
     * Given a section number, return the list position of its first item
     */
    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections give -1 and do not throw.
        return (section < 0 || section >= this.sectionNames.length ? -1
                : this.sectionPositions[section]);
    }

    /**
     * Given a list position, return the index of the corresponding section in
     * the section array
     */
    @Override
    public int getSectionForPosition(int position) {
        int index = (position < 0 || position >= this.totalCount ? -1
                : Arrays.binarySearch(this.sectionPositions, position));
        // binarySearch returns -(insertion point)-1 for a position inside a section, so -index-2
        // gives the section that starts before it. Example: position 50 gives -3, which maps to 1
        // (B). Out-of-range positions set index to -1, which maps to -1.
        return (index < 0 ? -index - 2 : index);
    }

    /**
     * Given a section name, return the list position of its first item
     */
    public int getPositionForSectionName(String name) {
        // Exact, case-sensitive match after trimming. An unknown name stays at -1, so the result
        // is -1.
        int index = -1;
        for (int i = 0; i < this.sectionNames.length; i++) {
            if (this.sectionNames[i].equals(name)) {
                index = i;
                break;
            }
        }
        return (this.getPositionForSection(index));
    }
}
