/*
 * List adapter for a fixed set of three option labels: send message, create contact and add to an
 * existing contact. Each bound row gets a DialOptionClickListener that carries its position and
 * uses it to choose the action; the fragment is kept so that listener can notify it.
 */
package com.jb.zerocontacts.calllog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jb.zerodialer.R;
import com.jb.zerosms.ui.theme.ThemeManager;

import java.util.ArrayList;

public class DialOptionAdapter extends BaseAdapter{
	
	/**
	 * Order matters: DialOptionClickListener maps position 0, position 1 and any other position to
	 * its three actions.
	 */
	public ArrayList options = null;
	private LayoutInflater inflater = null;
	Context context = null;
	RecentCallsFragment fragment = null;
	
	public DialOptionAdapter(Context context, RecentCallsFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		options = new ArrayList();
		options.add(this.context.getString(R.string.send_message));
		options.add(this.context.getString(R.string.create_account));
		options.add(this.context.getString(R.string.add_to_account));
	}

	@Override
	public int getCount() {
		return options != null ? options.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return options != null ? options.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is looked up once, on the first bind.
		if(inflater == null) {
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		// Recycled rows are reused, and the theme and click listener are reapplied on every bind,
		// since a recycled row may now stand for a different position.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.save_contact_list_item, null);
		}
		if(options != null && options.size() > 0) {
			String text = (String)options.get(position);
			TextView textView = (TextView)convertView.findViewById(R.id.option_text);
			textView.setText(text);
		}
		
		applyItemTheme(convertView);
		convertView.setOnClickListener(new DialOptionClickListener(this, position));
		return convertView;
	}
	
	private void applyItemTheme(View convertView) {
		TextView text = (TextView) convertView.findViewById(R.id.option_text);
		text.setTextColor(ThemeManager.getInstance().getColorStateList(R.color.zerotheme_conv_list_from_color));
		convertView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_conversation_itembg_selector_go));
	}
}
