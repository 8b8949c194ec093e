/*
 * Item-click listener for a ListDialog that copies one fixed string to the clipboard, closes the
 * dialog if it is still showing, and shows a toast confirming the copy.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jb.zerosms.R;
import com.jb.zerosms.ui.dialog.ListDialog;

class CopyTextClickListener implements AdapterView.OnItemClickListener {
    final ZeroContactDetailActivity activity;
    final String text;
    final ListDialog dialog;

    CopyTextClickListener(ZeroContactDetailActivity zeroContactDetailActivity, String str, ListDialog listDialog) {
        this.activity = zeroContactDetailActivity;
        this.text = str;
        this.dialog = listDialog;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        ((ClipboardManager) this.activity.getSystemService("clipboard")).setText(this.text);
        // The guard leaves a dialog that is null or already closed alone.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.has_copy), Toast.LENGTH_SHORT).show();
    }
}
