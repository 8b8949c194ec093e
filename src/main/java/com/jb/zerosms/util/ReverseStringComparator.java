/*
 * Orders strings in descending natural order, used to sort log file names.
 */
package com.jb.zerosms.util;

import java.util.Comparator;

final class ReverseStringComparator implements Comparator {
  @Override
  public int compare(Object str1, Object str2) {
    return compareStrings((String) str1, (String) str2);
  }

  /**
   * Compares two strings in reverse order
   */
  public int compareStrings(String str1, String str2) {
    // e.g. "b" against "a" gives -1, so "b" sorts first.
    int value = str1.compareTo(str2);
    return value != 0 ? -(value) : value;
  }
}
