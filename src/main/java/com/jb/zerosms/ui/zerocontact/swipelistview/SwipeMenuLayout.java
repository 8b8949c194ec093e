package com.jb.zerosms.ui.zerocontact.swipelistview;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * A row of a SwipeMenuListView: the content view over its menu. Swiping slides the content aside
 * and shows the menu.
 */
public class SwipeMenuLayout extends FrameLayout {

	private View contentView;
	private Interpolator closeInterpolator;
	private Interpolator openInterpolator;
	private int position;

	public SwipeMenuLayout(Context context) {
		super(context);
	}

	public void addContentView(View view) {
		contentView = view;
		addView(view);
	}

	public void initView(SwipeMenuView menuView, Interpolator closeInterpolator, Interpolator openInterpolator) {
		this.closeInterpolator = closeInterpolator;
		this.openInterpolator = openInterpolator;
		addView(menuView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	void swipe(float dx) {
		contentView.setTranslationX(dx);
	}

	/** Slides the content off on the side it was swiped to. */
	void smoothOpenMenu() {
		contentView.animate().translationX(Math.signum(contentView.getTranslationX()) * getWidth())
				.setInterpolator(openInterpolator);
	}

	public void smoothCloseMenu() {
		contentView.animate().translationX(0).setInterpolator(closeInterpolator);
	}

	public void closeMenu() {
		contentView.animate().cancel();
		contentView.setTranslationX(0);
	}
}
