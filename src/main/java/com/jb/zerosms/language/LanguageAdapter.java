/*
 * Feeds the language list from a raw list of LanguageItem objects, which setItems replaces as a
 * whole. getView builds rows from recycled views where possible. While a download runs, a
 * localized downloading suffix is added to the row text, and the radio button's state follows the
 * item's up-to-date and download flags.
 */
package com.jb.zerosms.language;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jb.zerosms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per language: its name, and a radio button checked for the language in use and
 * enabled only for the installed ones.
 */
class LanguageAdapter extends BaseAdapter {

	private final LanguageSettingsActivity activity;
	/**
	 * Starts empty, so getCount is 0 before setItems; every entry must be a LanguageItem, or the
	 * cast in getView throws.
	 */
	private List items = new ArrayList();

	LanguageAdapter(LanguageSettingsActivity activity) {
		this.activity = activity;
	}

	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an item's id changes when the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.language_item, parent, false);
		}
		LanguageItem item = (LanguageItem) items.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.lang_name_text);
		RadioButton radio = (RadioButton) convertView.findViewById(R.id.switch_lang_rb);
		// Name plus suffix, for example "English" and the downloading text joined by one space.
		name.setText(item.isDownloading() ? item.getName() + " " + activity.getString(R.string.language_downloading) : item.getName());
		radio.setChecked(item.isUpToDate());
		radio.setEnabled(item.isNeedsDownload());
		return convertView;
	}
}
