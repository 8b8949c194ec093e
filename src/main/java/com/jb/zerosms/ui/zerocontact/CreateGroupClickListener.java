/*
 * Handles the confirm button of the new-group dialog. It reads the typed name and hands it to a
 * GroupNameCheckTask on the BackgroundExecutor, which creates the group and reports back through
 * the activity's handler.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jb.zerosms.R;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.util.BackgroundExecutor;
import com.jb.zerosms.util.TermsHelper;

class CreateGroupClickListener  implements android.content.DialogInterface.OnClickListener {

    final ZeroGroupsListActivity activity;

    CreateGroupClickListener(ZeroGroupsListActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog must be a CustomDialog that holds an edit_text view.
        EditText editText = (EditText) ((CustomDialog) dialog).findViewById(R.id.edit_text);
        TermsHelper.showKeyboard(activity.getApplicationContext(), editText);
        String name = editText.getText().toString();
        GroupNameCheckTask checkTask = new GroupNameCheckTask(this, name);
        BackgroundExecutor.getInstance().execute(checkTask);
    }
}
