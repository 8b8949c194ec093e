/*
 * Binds a list of TagEntry objects to rows that show a tag icon and the tag's name, reusing row
 * views through a cached ViewHolder. Each bind asks ImageLazyLoadUtil to load the icon from the
 * tag's URL into the row's image view. It passes a default drawable from resources and a fixed
 * directory on external storage. The adapter only reads the list it was given and holds no other
 * shared state.
 */
package com.jb.zerocontacts.intercept.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerocontacts.intercept.net.ImageLazyLoadUtil;
import com.jb.zerosms.R;

import java.util.List;

public class TagAdapter extends BaseAdapter{
	private List mList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The external storage path is worked out once, when the adapter is created.
	 */
	private String mPath = Environment.getExternalStorageDirectory() + "/ZeroDialer/tagIcon/";
	private Drawable mDefaultHolder; 
	
	static class ViewHolder{
		ImageView tagIcon;
		TextView  tagView;
	}
	
	public TagAdapter(List list , Context context){
		mList = list;
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// The default drawable is loaded once here and shared by every row.
		mDefaultHolder = mContext.getResources().getDrawable(R.drawable.blacklist_btn_tag_unknown);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagEntry tag = (TagEntry)mList.get(position);
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tag_chooeadd_tag_item, null);
			holder.tagView = (TextView) convertView.findViewById(R.id.tag_name);
			holder.tagIcon = (ImageView) convertView.findViewById(R.id.tag_icon);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		
		// The loader is called on every bind, including recycled rows, so each image view is asked
		// for the current tag's icon. The default drawable fills both drawable arguments.
		ImageLazyLoadUtil.Instance.loadDrawable(tag.get_tagIconUrl(), holder.tagIcon,
				mDefaultHolder, mDefaultHolder, mPath);
		holder.tagView.setText(tag.get_tag());
		
		return convertView;
	}
}
