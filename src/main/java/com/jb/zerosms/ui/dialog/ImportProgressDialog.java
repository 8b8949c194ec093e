/*
 * Shows the progress of a long task as a bar plus a text counter, with one button that cancels.
 * updateProgress sets the bar's maximum before its progress, so the new value is not clamped to
 * the old maximum. It then writes the same two numbers as text: total 40 and done 12 show "12/40".
 * A click on the button calls the listener, if set, with BUTTON_NEGATIVE and then dismisses.
 */
package com.jb.zerosms.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jb.zerodialer.R;

/**
 * Dialog with a message, a progress bar with a "done/total" count, and a cancel button.
 */
public class ImportProgressDialog extends Dialog implements View.OnClickListener {

	private TextView messageView;

	private ProgressBar progressBar;

	private TextView stateView;

	private Button negativeButton;

	private DialogInterface.OnClickListener negativeListener;

	public ImportProgressDialog(Context context) {
		super(context);
		setContentView(R.layout.gosms_progress_dialog_layout);
		messageView = (TextView) findViewById(R.id.gosms_progress_message);
		progressBar = (ProgressBar) findViewById(R.id.gosms_progressbar_Horizontal);
		stateView = (TextView) findViewById(R.id.gosms_progress_bar_state);
		negativeButton = (Button) findViewById(R.id.btn_gosms_progress_cancel);
		negativeButton.setOnClickListener(this);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	/**
	 * Moves only the bar; the counter text keeps its last value.
	 */
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}

	public void updateProgress(int total, int done) {
		progressBar.setMax(total);
		progressBar.setProgress(done);
		stateView.setText(done + "/" + total);
	}

	public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		negativeButton.setText(text);
		negativeListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (negativeListener != null) {
			negativeListener.onClick(this, BUTTON_NEGATIVE);
		}
		dismiss();
	}
}
