/*
 * Backs a list of contact groups with one row per ContactIdGroup. Each row shows the group name
 * and, depending on the display mode, either a member count or a checkbox. Callers fill the list
 * with setItems, which refreshes it, and may change the mode and the name color before the next
 * redraw. Rows are reused through a GroupRowHolder kept in the view's tag, and the colors and
 * drawables come from ThemeManager.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jb.zerosms.R;
import com.jb.zerosms.contact.ContactIdGroup;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.zerocontact.data.ContactAccountData;

import java.util.List;

public class  ContactGroupAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Raw list whose elements getGroupView casts to ContactIdGroup; null counts as empty.
	 */
	private List items;

	private ColorStateList nameColor;

	private ColorStateList countColor;

	private ThemeManager theme;

	/**
	 * 0 shows the member count and 1 shows a checkbox. Other values leave both views as the row
	 * last had them.
	 */
	private int displayMode = 0;

	public ContactGroupAdapter(Context context) {
		this.context = context;
		theme = ThemeManager.getInstance();

		countColor = theme.getColorStateList(R.color.contact_group_contacts_num);
	}

	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Takes effect on the next getView call, because this method does not notify the list itself.
	 */
	public void setDisplayMode(int mode) {
		this.displayMode = mode;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever setItems changes the list.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return getGroupView(position, convertView, parent);
	}

	private View getGroupView(int position, View view, ViewGroup parent) {
		GroupRowHolder holder = null;

		// A row is inflated only when no recycled view is passed in. Its child views are looked up
		// once and kept in the holder stored as the tag.
		if (view == null) {
			holder = new GroupRowHolder();
			view = LayoutInflater.from(context).inflate(R.layout.zerocontact_group_item, parent, false);
			holder.countText = (TextView) view.findViewById(R.id.contacts_count);
			holder.countText.setVisibility(View.VISIBLE);
			holder.nameText = (TextView) view.findViewById(R.id.group_name);
			holder.checkBox = (CheckBox) view.findViewById(R.id.group_checkbox);
			holder.stripeView = view.findViewById(R.id.group_stripe);
			holder.frameView = view.findViewById(R.id.group_frame);
			view.setTag(holder);
		}
        else {
			holder = (GroupRowHolder)view.getTag();
		}

		ContactIdGroup group = (ContactIdGroup) getItem(position);
		holder.nameText.setText(group.getName());

		if (displayMode == 0) {
			holder.countText.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.GONE);
			// For example, a group with 3 members shows " (3)".
			holder.countText.setText(" (" + group.getItems().size() + ")");
		}
        else if(displayMode == 1) {

			holder.countText.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);

			// The checkbox state is taken from the shared "cache4" ContactAccountData, looked up
			// by the group's getLastUpdate value.
			boolean checked = ContactAccountData.getInstance("cache4").containsContactId(group.getLastUpdate());
			holder.checkBox.setChecked(checked);
		}

		holder.nameText.setTextColor(nameColor);
		holder.countText.setTextColor(countColor);

		// Theme drawables are set again on every bind, so recycled rows also get the current
		// theme.
		Drawable stripeDrawable = theme.getDrawable(R.drawable.group_frame_first);
		Drawable checkBoxDrawable = theme.getDrawable(R.drawable.zero_multi_checkbox);
		holder.checkBox.setButtonDrawable(checkBoxDrawable);
		holder.stripeView.setBackgroundDrawable(stripeDrawable);
		holder.frameView.setBackgroundDrawable(theme.getDrawable(R.drawable.group_frame_head));

		return view;
	}

	public void setNameColor(ColorStateList nameColor) {
		this.nameColor = nameColor;
	}

}
