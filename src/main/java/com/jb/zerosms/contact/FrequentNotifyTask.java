/*
 * Runnable that calls onLoaded with its enabled flag on each registered FrequentDataListener of
 * the cache, holding the list's lock during the loop.
 */
package com.jb.zerosms.contact;

import java.util.List;

class FrequentNotifyTask implements Runnable {
   
   final FrequentDataCache cache;
   final boolean enabled;
   
   FrequentNotifyTask(FrequentDataCache cache, boolean enabled) {
      this.cache = cache;
      this.enabled = enabled;
   }

   @Override
   public void run() {
      
      synchronized (cache.listeners) {
         if (cache.listeners != null) {
            for (FrequentDataListener listener : (List<FrequentDataListener>) cache.listeners) {
               listener.onLoaded(enabled);
            }
         }
      }
      
   }

}
