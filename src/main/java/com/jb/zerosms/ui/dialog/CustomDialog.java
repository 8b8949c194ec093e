/*
 * Builds a dialog from one fixed layout and keeps references to its message text, its body panel
 * and two buttons. The body starts as the layout's message view. setView and setContentView
 * replace whatever the panel holds, and contentView tracks the replacement. Both buttons route
 * clicks through onClick, which calls the matching listener with the standard button constant and
 * then always dismisses.
 */
package com.jb.zerosms.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jb.zerodialer.R;

/**
 * Dialog with a title, a body (a message or any view) and up to two buttons. A button shows only
 * once it is given a label; a click on it runs its listener, if any, and closes the dialog.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

	private FrameLayout panel;

	private View contentView;

	private TextView messageView;

	private Button positiveButton;

	private Button negativeButton;

	private DialogInterface.OnClickListener positiveListener;

	private DialogInterface.OnClickListener negativeListener;

	public CustomDialog(Context context) {
		super(context);
		// super is needed because this class overrides setContentView(int) to fill the panel, and
		// panel is still null at this point.
		super.setContentView(R.layout.custom_dialog);
		panel = (FrameLayout) findViewById(R.id.customPanel);
		messageView = (TextView) findViewById(android.R.id.message);
		// Until setView runs, getContentView returns the message view.
		contentView = messageView;
		positiveButton = (Button) findViewById(R.id.button_positive);
		negativeButton = (Button) findViewById(R.id.button_negative);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	/**
	 * Replaces the body, message included.
	 */
	public void setView(View view) {
		panel.removeAllViews();
		panel.addView(view);
		contentView = view;
	}

	/**
	 * Inflates the layout as the body; title and buttons stay.
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Inflating against panel without attaching gives the new view the panel's layout params;
		// setView then adds it.
		setView(getLayoutInflater().inflate(layoutResID, panel, false));
	}

	public View getContentView() {
		return contentView;
	}

	public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		positiveButton.setText(text);
		positiveButton.setVisibility(View.VISIBLE);
		positiveListener = listener;
	}

	public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		negativeButton.setText(text);
		negativeButton.setVisibility(View.VISIBLE);
		negativeListener = listener;
	}

	/**
	 * enableOk and disableOk touch only the positive button; the negative button stays enabled.
	 */
	public void enableOk() {
		positiveButton.setEnabled(true);
	}

	public void disableOk() {
		positiveButton.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		if (v == positiveButton && positiveListener != null) {
			positiveListener.onClick(this, BUTTON_POSITIVE);
		} else if (v == negativeButton && negativeListener != null) {
			negativeListener.onClick(this, BUTTON_NEGATIVE);
		}
		// Dismissal happens even with no listener, so a labeled button without one just closes the
		// dialog.
		dismiss();
	}
}
