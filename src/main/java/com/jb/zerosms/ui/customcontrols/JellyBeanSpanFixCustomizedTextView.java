/*
 * A text view that sends link taps through CustomUrlSpan, passes touch events to an optional
 * TouchCallback and shows a reusable action dialog for a phone number. setTextCustom rewrites URL
 * spans before setting the text. showNumberOperationDialog builds the dialog once with a
 * ContactOperationListener and later only changes its title. The listener reads the number from
 * that title.
 */
package com.jb.zerosms.ui.customcontrols;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jb.zerosms.R;
import com.jb.zerosms.ui.dialog.ListDialog;
import com.jb.zerosms.ui.helper.DialogUtils;
import com.jb.zerosms.ui.widget.JellyBeanSpanFixTextView;

public class JellyBeanSpanFixCustomizedTextView extends
	JellyBeanSpanFixTextView {
	public JellyBeanSpanFixCustomizedTextView(Context context) {
		super(context);
	}

	public JellyBeanSpanFixCustomizedTextView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public JellyBeanSpanFixCustomizedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	boolean callbackEnabled = true;
	private TouchCallback callbackListener;
	public void setCallbackListener(TouchCallback callbackListener) {
		this.callbackListener = callbackListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// touchHandled is cleared before each event. When callbacks are off, the method skips the
		// listener and returns that flag instead of the superclass result.
		touchHandled = false;
		boolean result = super.onTouchEvent(event);
		if (!callbackEnabled) {
			return touchHandled;
		}
		if (callbackListener != null) {
			callbackListener.onTouch(event);
			
		}
		return result;
	}

	boolean touchHandled;
	ListDialog operationDialog;

	// Replaces URL spans with CustomUrlSpan so link clicks go through the app's own handler
    public void setTextCustom(CharSequence text) {
		// Each original URL span is removed from the builder and gets a CustomUrlSpan over the same
		// range.
		if(text != null && text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) text;
			URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
			// Spans are found on the original but swapped on the copy, which keeps the same
			// offsets, so the input object is left unchanged.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			for (URLSpan urlSpan : urlSpans) {
				style.removeSpan(urlSpan);
				style.setSpan(new CustomUrlSpan(urlSpan.getURL()),
						sp.getSpanStart(urlSpan),
						sp.getSpanEnd(urlSpan),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			setText(style);
		} else {
			super.setText(text);
		}
    }
    
    public void showNumberOperationDialog(String number) {
    	// The dialog is created lazily, and the context must be an Activity.
    	if (operationDialog == null) {
			operationDialog = DialogUtils.createItemListDialog(
					(Activity) getContext(),
					new ContactOperationListener(this),
					R.array.number_quick_operations,
					R.layout.slide_audiosel_listview,
					R.layout.slide_audiosellist_textitem,
					number);
			operationDialog.setCanceledOnTouchOutside(true);
		} else {
			operationDialog.setTitle(number);
		}
		operationDialog.show();
    }
    
}
