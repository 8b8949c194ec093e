/*
 * Callbacks for frequent-contact data; FrequentNotifyTask calls onLoaded with its enabled flag.
 */
package com.jb.zerosms.contact;

public interface FrequentDataListener {
   
   public void onLoaded(boolean enabled);
   
   public void onChanged(boolean enabled);

}
