/*
 * A ListView that fades the background of an attached title bar as it scrolls. The background
 * starts transparent when the bar is set, grows more opaque as the first row moves up, and is
 * fully opaque once the first visible item is past position 0. The view listens to its own scroll
 * events, so a listener set later through setOnScrollListener would replace this one.
 */
package com.jb.zerosms.ui.zerocontact.floatlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jb.zerosms.MmsApp;

public class FloatListView extends ListView implements AbsListView.OnScrollListener {

	private boolean atTop = true;
	private float scrollThreshold;
	private float titleAlpha = 255;
	public View mTitleBar;

	public FloatListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FloatListView(Context context) {
		this(context, null);
		this.init(context);
	}

	public FloatListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.init(context);
	}

	private void init(Context context) {
		scrollThreshold = dip2px(184);
		super.setOnScrollListener(this);
	}

	public void setTitleBar(View titleBar) {
		this.mTitleBar = titleBar;
		// The title bar must be non-null and have a background, or this throws.
		mTitleBar.getBackground().setAlpha(0);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int y = firstVisibleItem;
		if (y > 0) {
			atTop = false;
			titleAlpha = 255f;
			if (mTitleBar != null) {
				mTitleBar.getBackground().setAlpha((int) titleAlpha);
			}
		} else if (y <= 0) {
			atTop = true;
		}

		updateTitleAlpha();

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void updateTitleAlpha() {
		// Example: at density 2 the threshold is 368.5 px, and a first row at top -184 gives 184 /
		// 368.5 * 255, about 127.
		titleAlpha = Math.abs(getHeaderViewY() / scrollThreshold * 255);

		if (atTop) {
			if (titleAlpha < 0) {
				titleAlpha = 0;
			}
			if (titleAlpha > 255) {
				titleAlpha = 255;
			}

			if (mTitleBar != null) {
				mTitleBar.getBackground().setAlpha((int) titleAlpha);
			}
		}

	}

	public int getHeaderViewY() {
		View v = this.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		return top;

	}

	public static float dip2px(float dip) {
		float scale = MmsApp.getApplication().getResources().getDisplayMetrics().density;
		return dip * scale + 0.5f;
	}
}
