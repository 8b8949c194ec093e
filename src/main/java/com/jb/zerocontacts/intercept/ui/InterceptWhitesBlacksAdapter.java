/*
 * Adapts a list of PhoneNumEntry rows to recycled list items showing a name line, a phone/label
 * line and a remove button. getItemViewType sorts each entry into a white or black type from its
 * category bits and intercept flag. getView fills a ViewHolder that is cached on the row view. The
 * second line shows a tag name when the entry is intercepted and its mark type resolves in
 * ContactsInterceptCache; otherwise it shows a white/black prefix plus the number. Delete clicks
 * are forwarded with the row position to the listener, which can be replaced at any time.
 */
package com.jb.zerocontacts.intercept.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerosms.R;

import java.util.ArrayList;

public class InterceptWhitesBlacksAdapter extends BaseAdapter {
	/**
	 * This keeps the caller's list object itself, so swapData's clear also empties the caller's
	 * list.
	 */
	private ArrayList mList;
	private LayoutInflater mInflater;
	private Context mConteContext;
	OnDeleteClickListener mDeleteListener;
	private static final int TYPE_ITEM_WHITES = 0;
	private static final int TYPE_ITEM_BLACKS = 1;
	private static final int TYPE_COUNT = 2;
	
	public interface OnDeleteClickListener{
		void onClick(View v, int pos);
	}
	
	public OnDeleteClickListener getDeleteListener() {
		return mDeleteListener;
	}

	public void setDeleteListener(OnDeleteClickListener deleteListener) {
		mDeleteListener = deleteListener;
	}

	public InterceptWhitesBlacksAdapter(ArrayList list, Context context, OnDeleteClickListener listener) {
		mList = list;
		mConteContext = context;
		mDeleteListener = listener;
		mInflater = LayoutInflater.from(mConteContext);
	}
	
	@Override
	public int getItemViewType(int position) {
		// The white-list bit wins over the intercept flag. For example, category 3 gives WHITES
		// even if intercepted, category 2 with intercept gives BLACKS, and category 2 without
		// intercept gives WHITES.
		PhoneNumEntry entry = (PhoneNumEntry) mList.get(position);
		int type = entry.get_category();
		if((type & 1) != 0){
			return TYPE_ITEM_WHITES;
		}else if(entry.get_isIntercept()){
			return TYPE_ITEM_BLACKS;
		}else{
			return TYPE_ITEM_WHITES;
		}
	}
	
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
	
	static class ViewHolder {
		TextView mName;
		TextView mPhone;
		ImageButton mRemoveButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PhoneNumEntry entry = (PhoneNumEntry) mList.get(position);
		int type = getItemViewType(position);
		
		ViewHolder holder = null;
		
		// New rows are inflated once and their child views cached in the tag; recycled rows reuse
		// the cached holder.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.intercept_white_black_item, null);
			holder = new ViewHolder();
			holder.mName = (TextView)convertView.findViewById(R.id.name);
			holder.mPhone = (TextView) convertView.findViewById(R.id.phone);
			holder.mRemoveButton = (ImageButton) convertView.findViewById(R.id.remov_btn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// If there is no name, the number fills the name line.
		if (entry.get_name() == null) {
			holder.mName.setText(entry.get_phoneNumber());
		}else{
			holder.mName.setText(entry.get_name());
		}
					
		boolean isTagName = true;
		String markName = null;
		int hasTagName = -1; 
		// Mark type 0 means no tag and -1 turns the tag off. Any other value is looked up in the
		// cache, and the tag name is used only if an entry exists.
		if(entry.get_isIntercept() && entry.get_markType() != 0){
			if(entry.get_markType() == -1){
				isTagName = false;
			}else{
				TagEntry tagEntry = ContactsInterceptCache.instance().getTagEntryByMarkType(entry.get_markType());
				if(tagEntry != null){
					hasTagName = entry.get_markType();
					markName = tagEntry.get_tag();
				}
			}
		}
			
		// The tag text is used only when all three checks pass. For example, mark type 5 with a
		// cached tag "spam" shows the formatted tag string; a missing cache entry leaves
		// hasTagName at -1 and falls back to the prefix.
		if(isTagName &&(hasTagName != -1) && !TextUtils.isEmpty(markName)){
			String phoneTagName = mConteContext.getString(R.string.phonetag_detailsinfo_blacknum_tag, markName);
			holder.mPhone.setText(phoneTagName);
		}else{
			
			String phoneName = null;
			// Bit 1 of the category marks the white list, as for the view type.
			if((entry.get_category() & 1) != 0){
				phoneName = mConteContext.getString(R.string.intercept_mode_whitelist);
			}else{
				phoneName = mConteContext.getString(R.string.intercept_mode_blacklist);
			}
			
			// The list label and the number are joined with no separator.
			holder.mPhone.setText(phoneName+entry.get_phoneNumber());
		}
			
		// The listener is set again on every bind so a recycled button reports this row's
		// position, not the one it was first built for.
		holder.mRemoveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mDeleteListener != null){
					mDeleteListener.onClick(v, position);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Clearing then notifying leaves the list view with zero rows.
	 */
	public void swapData() {
		mList.clear();
		notifyDataSetChanged();
	}
}
