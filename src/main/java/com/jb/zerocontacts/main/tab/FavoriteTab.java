/*
 * Favorites tab: the first intent creates a FrequentContactsFragment, and every intent puts that
 * same fragment into the activity under "favorite_tab" and resumes it synchronously; refresh and
 * messages go straight to the fragment.
 */
package com.jb.zerocontacts.main.tab;

import android.content.Intent;
import android.os.Message;

import com.jb.zerocontacts.main.MainActivity;
import com.jb.zerosms.ui.zerocontact.FrequentContactsFragment;

public class FavoriteTab extends BaseTab {
    private FrequentContactsFragment fragment;
    
    public FavoriteTab(MainActivity activity) {
        super(activity);
    }

    @Override
    public void onIntent(Intent i) {
        super.onIntent(i);
        if (fragment == null) {
            fragment = new FrequentContactsFragment();
        }
        activity.setCurFragment(fragment, "favorite_tab");
        fragment.onResumeSync();
    }

    @Override
    public void onDeselect() {
        super.onDeselect();
    }

    @Override
    public void onRefresh() {
        // onIntent must have run at least once before this, because it is what creates the
        // fragment.
        fragment.onResumeSync();
    }

    @Override
    public void onDestroyTab() {
        super.onDestroyTab();
    }

    @Override
    public void onMessage(Message msg) {
        fragment.handleMessage(msg);
    }
}
