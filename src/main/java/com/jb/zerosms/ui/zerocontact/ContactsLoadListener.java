/*
 * Receives load events from the contacts cache, copies the cached lists and their starred entries
 * into the select-contacts activity, shows its ruler view and hides its progress bar. onLoaded
 * handles only phone mode and onChanged only person mode, so each mode ignores the other callback.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.View;

import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.FrequentDataListener;

/**
 * Fills the activity's lists from the contacts cache. selectPerson 10 means the person list, any
 * other value means the phone list.
 */
class  ContactsLoadListener implements FrequentDataListener {

	
	
    final ZeroSelectContactsActivity activity;

    ContactsLoadListener(ZeroSelectContactsActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * Nothing happens when loaded is false. The lists are fetched only if the phone adapter
     * exists; otherwise the ruler check reads whatever allPhones already held.
     */
    public void onLoaded(boolean loaded) {
        if (loaded) {
        	
            if(activity.selectPerson!=10){
                if(activity.phoneAdapter!=null){
                    activity.allPhones = ContactCacheManager.getInstance().getContactsCache().getPhoneEntries();
                    activity.starredPhones = ContactCacheManager.getInstance().getContactsCache().getStarredEntries();
                    activity.phoneAdapter.setStarredContacts(activity.starredPhones);
                    activity.phoneAdapter.setContactList(activity.allPhones);
                }

                if (activity.allPhones != null && activity.allPhones.size() != 0) {
                    activity.rulerView.setVisibility(View.VISIBLE);
                }
                // Phone mode hides the spinner on the first successful load.
                activity.progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on every change in person mode. The ruler appears once the list is non-empty, and the
     * progress bar hides only when complete is true, so partial updates keep it showing.
     */
    public void onChanged(boolean complete) {
    	if(activity.selectPerson==10){

            if(activity.personAdapter!=null){
                activity.allContacts =  ContactCacheManager.getInstance().getContactsCache().getContacts();
                activity.contactHeaders = ContactCacheManager.getInstance().getContactsCache().getStarredContacts();
                activity.personAdapter.setStarredContacts(activity.contactHeaders);
                activity.personAdapter.setContacts(activity.allContacts);
            }


            if (activity.allContacts != null && activity.allContacts.size() != 0) {
                activity.rulerView.setVisibility(View.VISIBLE);
            }
            if(complete) {
                activity.progressBar.setVisibility(View.GONE);
            }

        }
    }
}
