/*
 * An auto-complete field that turns the chosen suggestion, expected to be a ContactItem, into
 * "name<number>". The number is the trimmed first phone; the name is sortName, or the number again
 * when sortName is empty.
 */
package com.jb.zerosms.ui.customcontrols;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.jb.zerosms.ui.contacts.ContactItem;

public class CustomizedAutoCompleteTextView extends AutoCompleteTextView {

	@Override
	protected CharSequence convertSelectionToString(Object selectedItem) {
		ContactItem contact = (ContactItem) selectedItem;
		if (contact == null) {
			return "";
		}
		String numberOnly = null;
		try{
			numberOnly = contact.firstPhone.number;
		}catch (Throwable e) {
		}
		if (numberOnly == null) {
			return "";
		}
		numberOnly = numberOnly.trim();
		String result = null;
		try{
			result = contact.sortName;
		}catch (Throwable e) {
		}
		if (TextUtils.isEmpty(result)) {
			result = numberOnly;
		}
		return result + "<" + numberOnly + ">";
	}

	public CustomizedAutoCompleteTextView(Context context) {
		super(context);
	}

	public CustomizedAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomizedAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	

}
