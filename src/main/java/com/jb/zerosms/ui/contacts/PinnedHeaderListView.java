/*
 * Draws a floating section header over the top of a swipe-menu list. setPinnedHeaderView supplies
 * the header view. setAdapter keeps the adapter as a PinnedHeaderAdapter when it implements that
 * interface. onMeasure sizes the header, and onLayout places it at the top and calls
 * configureHeaderView for the first visible position. That method asks the adapter for a state of
 * 0, 1 or 2 and sets headerVisible, which dispatchDraw reads to paint the header over the rows.
 */
package com.jb.zerosms.ui.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuListView;

public class PinnedHeaderListView extends SwipeMenuListView {

	private PinnedHeaderAdapter pinnedAdapter ;
	
	private View pinnedHeaderView;

	private int headerWidth;
	private int headerHeight;
	private boolean headerVisible;

	private boolean showPinnedHeaderForHead = false;
	
	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public void setPinnedHeaderView(View view){ 
		
		this.pinnedHeaderView = view;
		if (this.pinnedHeaderView != null){
			this.setFadingEdgeLength(0);
		}
        // A new layout pass runs onMeasure and onLayout, which give the new header a size and
        // position before it is drawn.
        requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter leaves pinnedAdapter as it was, and while it is null the header is
		// never shown.
		if ( adapter instanceof PinnedHeaderAdapter ){
			this.pinnedAdapter = (PinnedHeaderAdapter)adapter ;
		}//End if
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if ( this.pinnedHeaderView != null ){
			// The width and height are cached here for later layout calls in onLayout and
			// configureHeaderView.
			this.measureChild(this.pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
			this.headerWidth = this.pinnedHeaderView.getMeasuredWidth() ;
			this.headerHeight = this.pinnedHeaderView.getMeasuredHeight() ;
		}//End if
		
	}//End onMeasure

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		if ( this.pinnedHeaderView != null ){
			this.pinnedHeaderView.layout(0, 0, this.headerWidth, this.headerHeight);
			// The header is checked again after every layout so it matches the row now at the top.
			this.configureHeaderView(this.getFirstVisiblePosition());
		}//End if
		
	}//End onLayout

	public void setShowPinnedHeaderForHead(boolean showPinnedHeaderForHead) {
		this.showPinnedHeaderForHead = showPinnedHeaderForHead ;
	}
	
	public void configureHeaderView(int position) {
		
		this.headerVisible = false;
		// Rows that are list header views show no pinned header unless showPinnedHeaderForHead is
		// set. With 2 header views and first visible position 5, the adapter is asked about its
		// item 3.
		if ((showPinnedHeaderForHead || position >= this.getHeaderViewsCount()) 
				&& pinnedHeaderView != null 
				&& pinnedAdapter != null ){
			int state = this.pinnedAdapter.getHeaderState(position - this.getHeaderViewsCount());
			switch (state) {
				case 0: {
					this.headerVisible = false;
					break;
				}//End case
				case 1: {
					this.pinnedAdapter.configureHeader(this.pinnedHeaderView, position - this.getHeaderViewsCount());
					// Layout is redone only when the header has moved off the top.
					if (this.pinnedHeaderView.getTop() != 0) {
						this.pinnedHeaderView.layout(0, 0, this.headerWidth, this.headerHeight);
					}//End if
					this.headerVisible = true;
					break;
				}//End case 
				case 2: {
					// The header slides up with the first row. With a header height of 40 and a
					// first-row bottom of 25, y is -15, so the header spans -15 to 25. If there is
					// no child, headerVisible stays false.
					int y = 0;
					View firstView = this.getChildAt(0);
					if (firstView != null) {
						int bottom = firstView.getBottom();
						int headerHeight = this.pinnedHeaderView.getHeight();
						if (bottom < headerHeight) {
							y = (bottom - headerHeight);
						}//End if
						this.pinnedAdapter.configureHeader(this.pinnedHeaderView, position - this.getHeaderViewsCount());
						if (this.pinnedHeaderView.getTop() != y) {
							this.pinnedHeaderView.layout(0, y, this.headerWidth, this.headerHeight + y);
						}//End if
						this.headerVisible = true;
					}//End if
					break;
				}//End case 
			}//End switch
		}//End if
	}//End configureHeaderView
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The header is drawn after the children, so it covers the top rows.
		if ( this.headerVisible ){
			this.drawChild(canvas, this.pinnedHeaderView, this.getDrawingTime());
		}//End if
	}

}//End Class
