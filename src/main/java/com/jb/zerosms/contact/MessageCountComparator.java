/*
 * Orders contact items by message count, highest first. Counts of 7 and 3 give -1, so 7 sorts
 * before 3, and equal counts give 0.
 */
package com.jb.zerosms.contact;

import java.util.Comparator;

class MessageCountComparator implements Comparator {
   
   final FrequentDataCache cache;
   
   MessageCountComparator(FrequentDataCache cache) {
      this.cache = cache;
   }

   @Override
   public int compare(Object lhs, Object rhs) {
      return compareItems((ContactDataItem)lhs, (ContactDataItem)rhs);
   }

   public int compareItems(ContactDataItem lhs, ContactDataItem rhs) {
      // A null item sorts before a non-null one, and the left item is checked first.
      if (lhs == null) {
         return -1;
      }
      if (rhs == null) {
         return 1;
      }
      
      if (lhs.getMessageCount() == rhs.getMessageCount()) {
         return 0;
      }
      if (lhs.getMessageCount() > rhs.getMessageCount()) {
         return -1;
      }
      else {
         return 1;
      }
   }

}
