/*
 * Keeps a reference to the layout's progress text so setMessage can change it after construction;
 * showing and dismissing are left entirely to the caller.
 */
package com.jb.zerosms.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.jb.zerodialer.R;

/**
 * Dialog with a spinning progress bar and a message, for work of unknown length.
 */
public class LoadingDialog extends Dialog {

	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context);
		setContentView(R.layout.custom_dialog_progress);
		messageView = (TextView) findViewById(R.id.progressText);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}
}
