/*
 * Runnable that passes its enabled flag to onGroupsChanged of each GroupChangeListener on the
 * groups cache, holding the list's lock during the loop.
 */
package com.jb.zerosms.contact;

import java.util.ArrayList;

class GroupsNotifyTask implements Runnable {
   
   final GroupsDataCache cache;
   final boolean enabled;
   
   GroupsNotifyTask(GroupsDataCache cache, boolean enabled) {
      this.cache = cache;
      this.enabled = enabled;
   }

   @Override
   public void run() {
      
      synchronized (cache.listeners) {
         for (GroupChangeListener listener : (ArrayList<GroupChangeListener>) cache.listeners) {
            listener.onGroupsChanged(enabled);
         }
      }
      
   }

}
