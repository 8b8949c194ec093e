package com.jb.zerosms.ui.zerocontact.swipelistview;

/**
 * Swipe events of a SwipeMenuListView row; position is the row's adapter position. A row swiped
 * right past a third of the width is a call, swiped left a message.
 */
public interface SwipeActionListener {

	void onSwipeBegin(int position);

	void onSwipeEnd(int position);

	void onCallItemClick(int position);

	void onWriteItemClick(int position);

	void onSwipeCancel(int position);
}
