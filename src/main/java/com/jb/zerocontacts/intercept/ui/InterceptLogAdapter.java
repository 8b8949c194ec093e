/*
 * Binds a list of intercept log entries to list rows, picking one of three row kinds per entry
 * from which fields it has. getItemViewType decides the kind, and getView reuses recycled rows
 * through a view holder, filling the text views and showing or hiding the check box according to
 * the checkable flag set by the owner.
 */
package com.jb.zerocontacts.intercept.ui;

import com.jb.zerodialer.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jb.zerocontacts.helper.TimeFormatter;
import com.jb.zerocontacts.intercept.model.InterceptLogEntry;
import com.jb.zerosms.ui.theme.ThemeManager;

import java.util.ArrayList;

public class InterceptLogAdapter extends BaseAdapter {
	/** 是否可选 */
	private boolean mCheckable = false;
	/**
	 * Kept by reference from the constructor, so swapData clears the caller's list as well.
	 */
	private ArrayList mList;
	private Context mConteContext;
	private LayoutInflater mInflater;

	private static final int TYPE_CLOUD = 0;
	private static final int TYPE_CONTACTS = 1;
	private static final int TYPE_NOT_CONTACTS = 2;
	/**
	 * Must stay equal to the number of TYPE_ values, since ListView recycling requires every
	 * getItemViewType result to be below getViewTypeCount.
	 */
	private static final int TYPE_COUNT = 3;

	public InterceptLogAdapter(ArrayList list, Context context) {

		super();
		this.mList = list;
		this.mConteContext = context;
		mInflater = LayoutInflater.from(mConteContext);
	}

	public void setCheckable(boolean checkable) {
		mCheckable = checkable;
	}

	public boolean getCheckable() {
		return mCheckable;
	}

	/**
	 * @see android.widget.BaseAdapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position) {
		InterceptLogEntry entry = (InterceptLogEntry) mList.get(position);
		// A non-empty name wins over a cloud note: an entry with both is shown as a contact, and
		// one with neither becomes TYPE_NOT_CONTACTS.
		if (entry.get_name() != null && !entry.get_name().equals("")) {
			return TYPE_CONTACTS;
		}
		if (entry.get_cloudNote() != null && !entry.get_cloudNote().equals("")) {
			return TYPE_CLOUD;
		}
		return TYPE_NOT_CONTACTS;
	}

	/**
	 * @see android.widget.BaseAdapter#hasStableIds()
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * @see android.widget.BaseAdapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void swapData() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		InterptLogViewHolder holder = null;
		InterceptLogEntry entry = (InterceptLogEntry) mList.get(position);
		if (entry == null) {
			return null;
		}
		View convertView2;
		// A recycled row already carries its holder as its tag, so the view lookups run only when
		// a row is first inflated.
		if (convertView == null) {
			convertView2 = mInflater.inflate(
					R.layout.intercept_manager_logs_item, null);
			holder = new InterptLogViewHolder();
			holder.mainTv = (TextView) convertView2
					.findViewById(R.id.contact_name);
			holder.noteTv = (TextView) convertView2
					.findViewById(R.id.phone_belong);
			holder.cloudNoteTv = (TextView) convertView2
					.findViewById(R.id.cloud_note);
			holder.timeStampTv = (TextView) convertView2
					.findViewById(R.id.time_stamp);
			holder.checkBox = (CheckBox) convertView2
					.findViewById(R.id.check_box);
			convertView2.setTag(holder);
		} else {
			holder = (InterptLogViewHolder) convertView.getTag();
			convertView2 = convertView;
		}
		int type = getItemViewType(position);
		// 处理三种不同的情况，是云笔记、是通讯录联系人、都不是
		if (type == TYPE_CLOUD) {
			// Each branch sets the cloud note's visibility itself, as a reused row keeps whatever
			// state its last bind left; cloud rows show the number first and its location beneath.
			holder.cloudNoteTv.setVisibility(View.VISIBLE);
			holder.cloudNoteTv.setText(entry.get_cloudNote());
			holder.mainTv.setText(entry.get_phoneNumber());
			holder.noteTv.setText(entry.get_phoneLocation());
			holder.checkBox
					.setButtonDrawable(ThemeManager.getInstance().getDrawable(
							R.drawable.checkbox_selector));
		} else if (type == TYPE_CONTACTS) {
			// Contact rows show the name first and the number beneath, while the other two kinds
			// show the number first and its location beneath.
			holder.cloudNoteTv.setVisibility(View.GONE);	
			holder.mainTv.setText(entry.get_name());
			holder.noteTv.setText(entry.get_phoneNumber());
			holder.checkBox
					.setButtonDrawable(ThemeManager.getInstance().getDrawable(
							R.drawable.checkbox_selector));
		} else {
			holder.cloudNoteTv.setVisibility(View.GONE);
			holder.mainTv.setText(entry.get_phoneNumber());
			holder.noteTv.setText(entry.get_phoneLocation());
			holder.checkBox
					.setButtonDrawable(ThemeManager.getInstance().getDrawable(
							R.drawable.checkbox_selector));
		}
		// Visibility follows mCheckable only when a row is bound, so after setCheckable rows
		// already on screen change only once the list is refreshed.
		if (mCheckable) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		String time = TimeFormatter.format(entry.get_date(), true);
		holder.timeStampTv.setText(time);
		return convertView2;
	}

	static class InterptLogViewHolder {
		TextView mainTv;
		TextView noteTv;
		TextView cloudNoteTv;
		TextView timeStampTv;
		CheckBox checkBox;
	}

}
