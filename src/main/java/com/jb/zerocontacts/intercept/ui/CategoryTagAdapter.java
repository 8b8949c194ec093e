/*
 * Adapts the given list of TagEntry to rows, one per entry. The adapter holds that same list, so
 * changes to it show after the adapter is told of them.
 */
package com.jb.zerocontacts.intercept.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerodialer.R;

import java.util.List;

/**
 * Rows of the tag categories: the tag's name and whether calls with that tag are blocked. A null
 * switch state shows as off.
 */
public class CategoryTagAdapter extends BaseAdapter {
	private List<TagEntry> mList;
	private LayoutInflater mInflater;

	public CategoryTagAdapter(List<TagEntry> list, Context context) {
		mList = list;
		mInflater = LayoutInflater.from(context);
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
		// The position serves as the id, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is. Both views are looked up and set on every call,
			// so the text and check state are always those of the current tag.
			convertView = mInflater.inflate(R.layout.intercept_category_list_item, null);
		}
		TagEntry tag = mList.get(position);
		((TextView) convertView.findViewById(R.id.Intercept_itemCategory_mainTv)).setText(tag.get_tag());
		((CheckBox) convertView.findViewById(R.id.check_box)).setChecked(Boolean.TRUE.equals(tag.get_isOn()));
		return convertView;
	}
}
