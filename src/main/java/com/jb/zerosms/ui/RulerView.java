/*
 * Draws a fixed column of index symbols spaced evenly down the view and turns touch positions into
 * indexes into that column. onDraw and onTouchEvent both use the same slot height, the view height
 * divided by the symbol count, so a touch lands on the symbol drawn there. current remembers the
 * last reported slot, so a drag calls the listener only when the slot changes.
 */
package com.jb.zerosms.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jb.zerodialer.R;
import com.jb.zerosms.ui.theme.ThemeManager;

/**
 * Index bar beside a contact list: "↑", "☆", A to Z and "#" from top to bottom. Touching or
 * dragging over it reports the letter under the finger, once per change of letter.
 */
public class RulerView extends View {
	private static final String[] LETTERS = { "\u2191", "\u2606", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z", "#" };

	private RulerChangeListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no slot is held, so the first touch always reports.
	 */
	private int current = -1;

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		loadSkin();
	}

	public void setListener(RulerChangeListener listener) {
		this.listener = listener;
	}

	public void loadSkin() {
		paint.setColor(ThemeManager.getInstance().getColorStateList(R.color.contact_phone_selector)
				.getDefaultColor());
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = (float) getHeight() / LETTERS.length;
		// ascent is negative, so subtracting half of ascent plus descent centres the glyphs
		// vertically in each slot.
		float baseline = h / 2 - (paint.ascent() + paint.descent()) / 2;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Clearing the slot on release makes the next touch report again, even on the same
			// letter.
			current = -1;
			return true;
		}
		// For example, y 145 in a 290-pixel view gives 145 * 29 / 290 = 14, the letter M.
		int index = (int) (event.getY() * LETTERS.length / getHeight());
		// Drags above or below the view clamp to the first or last symbol.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (index != current) {
			current = index;
			if (listener != null) {
				listener.onRulerChange(index, LETTERS[index], (int) event.getY());
			}
		}
		return true;
	}
}
