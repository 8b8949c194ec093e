/*
 * A list view that drops item clicks arriving shortly after a long click. The caller stores the
 * long-click time through setmLongClickTimeStamp, and performItemClick compares each click against
 * it.
 */
package com.jb.zerocontacts.intercept.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ListViewForClickEvent extends ListView {
	long mLongClickTimeStamp = 0l;
	long mClickTimeStamp = 0l;
	static int SLOT = 600;
    public ListViewForClickEvent(Context context){
        super(context);
    }

    public ListViewForClickEvent(Context context, AttributeSet attrs){
        super(context, attrs);   
    }

    public ListViewForClickEvent(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);        
    }

    @Override
    public boolean performItemClick(View view, int position, long id){
    	mClickTimeStamp = System.currentTimeMillis();
    	long slot = mClickTimeStamp - mLongClickTimeStamp;
    	// Only a gap strictly between 0 and 600 ms is dropped. A long click at 1000 and a click at
    	// 1400 give 400, so the click is dropped; a click at 1700 gives 700 and goes through. If
    	// the long-click time is still 0, the gap is huge and the click passes.
    	if( slot < SLOT && slot > 0){
    		return false;
    	}
    	return super.performItemClick(view, position, id);
    }
	public long getmLongClickTimeStamp() {
		return mLongClickTimeStamp;
	}
	public void setmLongClickTimeStamp(long mLongClickTimeStamp) {
		this.mLongClickTimeStamp = mLongClickTimeStamp;
	}
    
    
}
