/*
 * Registers itself as its own TextWatcher, so every edit recomputes which compound drawables show.
 * The delete icon is attached only while there is text. onTouchEvent treats a finger lifted within
 * the icon's width of the right padding edge as a tap on it.
 */
package com.jb.zerosms.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Search field with a search icon on the left and, while it holds text, a delete icon on the right
 * that clears the text when tapped.
 */
public class SearchEditText extends EditText implements TextWatcher {
	private Drawable searchIcon;
	private Drawable delIcon;

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(this);
	}

	public void setSearchIcon(Drawable icon) {
		searchIcon = icon;
		updateIcons();
	}

	public void setDelIcon(Drawable icon) {
		delIcon = icon;
		updateIcons();
	}

	private void updateIcons() {
		// Drawables given to setCompoundDrawables need bounds already set or they draw at zero
		// size; the hit test in onTouchEvent also reads delIcon's bounds.
		setCompoundDrawables(searchIcon, null, length() > 0 ? delIcon : null, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && delIcon != null && length() > 0
				&& event.getX() > getWidth() - getPaddingRight() - delIcon.getBounds().width()) {
			// setText triggers afterTextChanged, which hides the delete icon again.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateIcons();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
