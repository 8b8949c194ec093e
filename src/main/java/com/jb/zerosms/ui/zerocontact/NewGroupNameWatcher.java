/*
 * Validates a new group name on each edit by reading the whole text and checking it against the
 * groups cache. The result drives the positive button of the activity's createGroupDialog field,
 * so that field must already hold the dialog before any edit. Names are checked as typed, without
 * trimming, so a name made only of spaces counts as non-empty.
 */
package com.jb.zerosms.ui.zerocontact;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.jb.zerosms.R;
import com.jb.zerosms.contact.ContactCacheManager;

/**
 * Enables OK only when the name is non-empty and not already used by a group.
 */
class NewGroupNameWatcher  implements TextWatcher {

    final ZeroGroupsListActivity activity;

    NewGroupNameWatcher(ZeroGroupsListActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String name = editable.toString();
        if (name.length() > 0) {
            if (!ContactCacheManager.getInstance().getGroupsCache()
            .hasGroupNamed(name)) {
                activity.createGroupDialog.enableOk();
            } else {
                activity.createGroupDialog.disableOk();
                // The toast fires on every edit while the name stays a duplicate.
                Toast.makeText(activity, activity.getString(R.string.contact_edit_group_already_exists), Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.createGroupDialog.disableOk();
        }
    }
}
