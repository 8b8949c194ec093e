/*
 * Recent-calls tab: each intent lazily creates the RecentCallsFragment, shows and resumes it,
 * passes the intent on and fills in a dialed number from the intent's URI. A data change only sets
 * a flag, and the update runs the next time the tab is shown. Leaving the tab clears the dial
 * text.
 */
package com.jb.zerocontacts.main.tab;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.jb.zerocontacts.calllog.RecentCallsFragment;
import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerocontacts.main.MainActivity;

public class RecentCallsTab extends BaseTab {
    private RecentCallsFragment recentCallsFragment;
    
    /**
     * Set by onDataChanged and checked in onIntent; nothing here resets it, so once set, every
     * later showing calls updateData.
     */
    private boolean needsUpdate = false;

    public RecentCallsTab(MainActivity activity) {
        super(activity);
    }
    
    @Override
    public void onIntent(Intent i) {
        super.onIntent(i);
        if (recentCallsFragment == null) {
            recentCallsFragment = new RecentCallsFragment();
        }
        activity.setCurFragment(recentCallsFragment, "recentcall_tab");
        // The fragment is resumed before it receives the intent and the number, so both reach it
        // in its resumed state.
        recentCallsFragment.onResumeSync();
        recentCallsFragment.onNewIntent(i);
        Uri uri = i != null ? i.getData() : null;
        // Any URI whose text contains "tel" counts as a dial request; its decoded part after the
        // scheme is the number, so "tel:123" gives "123".
        if (uri != null && uri.toString().contains("tel")) {
            recentCallsFragment.setNum(uri.getSchemeSpecificPart());
        }
        
        if (needsUpdate) {
            recentCallsFragment.updateData();
        }
        
        ContactActionHelper.notifyTabShown(getContext());
    }
    
    @Override
    public void onDataChanged() {
        needsUpdate = true;
    }
    
    @Override
    public void onDeselect() {
        // Guarded because the tab can be deselected before its first onIntent has created the
        // fragment.
        if (recentCallsFragment != null) {
            recentCallsFragment.clearDailText();
        }
    }

    @Override
    public void onRefresh() {
        // onIntent must have run first, since it creates the fragment; the same holds for
        // onMessage.
        recentCallsFragment.onResumeSync();
    }

    @Override
    public void onDestroyTab() {
        super.onDestroyTab();
    }

    @Override
    public void onMessage(Message msg) {
        recentCallsFragment.handleMessage(msg);
    }
}
