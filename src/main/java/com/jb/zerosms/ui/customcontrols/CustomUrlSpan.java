/*
 * A link span whose click opens its URL through ActionUtils.openUrl, using the clicked widget's
 * context.
 */
package com.jb.zerosms.ui.customcontrols;

import android.text.style.URLSpan;
import android.view.View;

import com.jb.zerosms.util.ActionUtils;

public class CustomUrlSpan extends URLSpan {
	
	public CustomUrlSpan(String url) {
		super(url);
	}

	@Override
	public void onClick(View widget) {
		ActionUtils.openUrl(widget.getContext(), getURL());
	}

	
}
