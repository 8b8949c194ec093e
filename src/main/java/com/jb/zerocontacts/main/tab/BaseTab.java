/*
 * Base for the main screen's tabs: keeps the owning MainActivity, which also serves as the
 * Context, and supplies no-op event and message hooks so each subclass overrides only what it
 * reacts to.
 */
package com.jb.zerocontacts.main.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.jb.zerocontacts.main.MainActivity;

public abstract class BaseTab {
    protected MainActivity activity;
    
    public BaseTab(MainActivity activity) {
        this.activity = activity;
    }
    
    public Context getContext() {
        return activity;
    }
    
   public void onIntent(Intent i) {
       
   }
   
   public void onDeselect() {
       
   }
   
   public void onRefresh() {
       
   }
   
   public void onDestroyTab() {
       
   }
   
   public void onDataChanged() {
       
   }
   
   public void onTabChanged() {
       
   }

   public void onMessage(Message msg) {
       
   }
}
