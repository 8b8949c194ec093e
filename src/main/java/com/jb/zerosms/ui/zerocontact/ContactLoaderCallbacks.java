/*
 * Connects the detail activity to ContactDetailLoader. onCreateLoader builds a loader for the
 * activity's contactId. onContactLoaded stores the result on the activity and finishes the
 * activity when no contact came back; otherwise it sets isStarred, then refreshes the star icon
 * and the detail list.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.jb.zerocontacts.contact.RawContact;

class ContactLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final ZeroContactDetailActivity activity;

    ContactLoaderCallbacks(ZeroContactDetailActivity zeroContactDetailActivity) {
        this.activity = zeroContactDetailActivity;
    }

    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        onContactLoaded(loader, (RawContact) obj);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public void onContactLoaded(Loader loader, RawContact rawContact) {
        this.activity.rawContact = rawContact;
        if (this.activity.rawContact == null) {
            this.activity.finish();
            return;
        }
        // Only a starred value of exactly 1 counts as starred.
        if (this.activity.rawContact.starred == 1) {
            this.activity.isStarred = true;
        } else {
            this.activity.isStarred = false;
        }
        this.activity.updateStarIcon();
        this.activity.loadDetailItems();
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        return new ContactDetailLoader(this.activity, this.activity.contactId);
    }
}
