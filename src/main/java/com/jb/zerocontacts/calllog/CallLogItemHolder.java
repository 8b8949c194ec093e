/*
 * Holds one call-log row's views, its number and flags. As a ContactListener, it posts a
 * CallLogNameUpdater to its Handler on each contact change, so the name text is set on the
 * Handler's thread and not the caller's.
 */
package com.jb.zerocontacts.calllog;

import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.zerosms.data.Contact;
import com.jb.zerosms.data.ContactListener;

public final class CallLogItemHolder implements ContactListener {
	public TextView titleView;
	public TextView subtitleView;
	public TextView durationView;
	public TextView dateView;
	public TextView nameView;
	public TextView contactName;
	public ImageView simIcon;

	public ImageView badgeView;
	public ImageView avatarView;
	public ImageView divider;
	public View dividerLine;
	public View footer;
	public View separator;

	public LinearLayout itemLayout;
	public LinearLayout contentLayout;
	public CheckBox checkBox;

	public String number;
	public int flags = 0x0;

	// 双卡sim卡标识图标显示
    public int dialType = 0;

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the holder, so the
	 * holder must be built on a thread with a Looper.
	 */
	private Handler handler = new Handler();

	@Override
	public void onContactChanged(Contact c) {
		handler.post(new CallLogNameUpdater(this, c));
	}
}
