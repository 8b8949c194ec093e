/*
 * List adapter that wraps each contact row in a swipe-menu layout for a SwipeMenuListView. getView
 * inflates a new row or reuses one, binds the name, avatar and check box from the item at that
 * position, and restyles the row only when the theme version has changed. Each newly built row's
 * holder is registered as a contact listener and kept in holders until clearHolders unregisters
 * all of them. The display mode and the item list are set from outside, and both setters refresh
 * the list.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.zerosms.R;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.data.Contact;
import com.jb.zerosms.data.ContactListener;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenu;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuItem;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuLayout;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuListView;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts at 0, so no check box is shown until setDisplayMode picks mode 2. Mode 2 is also the
	 * key passed to the selection cache in bindView.
	 */
	private int displayMode = 0;
	private ThemeManager theme;
	private Drawable defaultPhoto;
	/**
	 * Keeps every ContactViewHolder created, so that clearHolders can unregister each one from
	 * Contact's listeners. The 10 is only the initial capacity.
	 */
	private ArrayList holders = new ArrayList(10);
	/**
	 * Untyped list whose elements bindView casts to ContactDataItem. It is null until setItems
	 * runs, and the count is then 0.
	 */
	private List items;

	public ContactListAdapter(Context context) {
		this.context = context;
		this.theme = ThemeManager.getInstance();
	}

	public void setDisplayMode(int mode) {
		this.displayMode = mode;
		notifyDataSetChanged();
	}

	public void setItems(List contactItems) {
		this.items = contactItems;
		notifyDataSetChanged();
	}

	/**
	 * Used only inside applyTheme, and setting it does not refresh the list. A new color therefore
	 * reaches a row only when that row's stored theme version next differs from the current one.
	 */
	private ColorStateList textColor;

	public void setTextColor(ColorStateList textColor) {
		this.textColor = textColor;
	}

	@Override
	public int getCount() {
		return count();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Returns 0 while items is null, so no rows and no getItem calls happen before setItems.
	 */
	public int count() {
		int count = 0;

		if (items != null) {

			count = count + items.size();
		}

		return count;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot in the list rather than a
		// particular contact.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = buildView(position, convertView, parent);
		return view;
	}

	/**
	 * Only a freshly built row gets a holder, a listener registration and a menu. A recycled
	 * convertView must be a SwipeMenuLayout tagged with its holder, and parent must be a
	 * SwipeMenuListView for the casts to hold.
	 */
	private View buildView(int position, View convertView, ViewGroup parent) {
		SwipeMenuLayout layout = null;
		ContactViewHolder holder;
		if (convertView == null) {
			holder = new ContactViewHolder();
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.contact_list_item, parent, false);
			holder.nameView = (TextView) itemView
					.findViewById(R.id.contact_name);
			holder.checkBox = (CheckBox) itemView
					.findViewById(R.id.select_state_checkbox);
			holder.backgroundView = itemView
					.findViewById(R.id.details_background);
			holder.photoView = (ImageView) itemView
					.findViewById(R.id.contact_pic);
			holder.contentView = itemView
					.findViewById(R.id.contact_item_content);

			// A version of 0 makes applyTheme style the new row on its first bind, unless the
			// theme manager also reports version 0.
			holder.themeVersion = 0;
			this.holders.add(holder);
			holder.context = context;
			// From here on the holder receives onContactChanged for avatar refreshes, until
			// clearHolders removes it.
			Contact.addContactListener(holder);
			SwipeMenu menu = new SwipeMenu(context);
			setupMenu(menu);
			SwipeMenuView menuView = new SwipeMenuView(menu,
					(SwipeMenuListView) parent);
			SwipeMenuListView listView = (SwipeMenuListView) parent;
			// The inflated row becomes the content of a swipe layout, and the layout's hidden menu
			// uses the list's open and close interpolators.
			layout = new SwipeMenuLayout(context);
			layout.addContentView(itemView);
			layout.initView(menuView, listView.getCloseInterpolator(),
					listView.getOpenInterpolator());
			layout.setPosition(position);
			layout.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
			layout = (SwipeMenuLayout) convertView;
			// A recycled row may still have its menu open from its previous position, so the menu
			// is closed before the row is rebound.
			layout.closeMenu();
			layout.setPosition(position);
		}
		bindView(position, holder);
		applyTheme(layout);
		return layout;
	}

	public void setupMenu(SwipeMenu menu) {
		SwipeMenuItem actions = new SwipeMenuItem(context);
		// The single menu item is as wide as the screen, so a swipe reveals a full-width action
		// area.
		actions.setWidth(context.getResources().getDisplayMetrics().widthPixels);
		actions.setTitleSize(20);
		actions.setTitleColor(Color.WHITE);
		menu.addMenuItem(actions);
	}

	public void clearHolders() {
		// Returns early when no holder was ever created.
		if (this.holders == null || this.holders.size() == 0) {
			return;
		}
		Iterator it = this.holders.iterator();
		while (it.hasNext()) {
			ContactListener listener = (ContactListener) it.next();
			Contact.removeContactListener(listener);
		}
		holders.clear();
	}

	private void bindView(int position, ContactViewHolder holder) {
		ContactDataItem contactInfo = (ContactDataItem) getItem(position);

		holder.number = contactInfo.getNumber();
		holder.nameView.setText(contactInfo.getName());
		// The default avatar is shown first and is replaced only when Contact.getContact returns a
		// contact for the number.
		defaultPhoto = theme.getDrawable(R.drawable.avatar_default);
		Contact contact = Contact.getContact(contactInfo.getNumber(), false);
		holder.photoView.setImageDrawable(defaultPhoto);
		if (contact != null) {
			holder.photoView.setImageDrawable(contact.getAvatar(context,
					defaultPhoto));
		}

		// Only mode 2 shows the selection check box.
		if (displayMode == 0) {
			holder.checkBox.setVisibility(View.GONE);
		} else if (displayMode == 1) {
			holder.checkBox.setVisibility(View.GONE);
		} else if (displayMode == 2) {

			holder.checkBox.setVisibility(View.VISIBLE);
			// The checked state comes from the mode-2 selection cache and is matched by both the
			// item's id and its number.
			boolean checked = SelectionCache.getInstance()
					.getCache(displayMode)
					.hasRawContact(contactInfo.getId(), contactInfo.getNumber());
			holder.checkBox.setChecked(checked);
		} else {

			holder.checkBox.setVisibility(View.GONE);
		}
	}

	private void applyTheme(View view) {
		ContactViewHolder holder = (ContactViewHolder) view.getTag();
		// A row whose stored version equals the current one keeps its drawables, so each row is
		// restyled once per theme version.
		if (holder.themeVersion != this.theme.getVersion()) {
			holder.themeVersion = this.theme.getVersion();
			if (holder.nameView != null && this.textColor != null) {
				holder.nameView.setTextColor(this.textColor);
			}

			Drawable bg = null;
			bg = this.theme.getDrawable(R.drawable.contact_list_item_bg_normal);
			holder.backgroundView.setBackgroundDrawable(bg);
			if (bg != null) {
				// A nine-patch background keeps the padding it brings; any other drawable leaves
				// the view with zero padding.
				if (!(bg instanceof NinePatchDrawable)) {
					holder.backgroundView.setPadding(0, 0, 0, 0);
				}
			}
			holder.checkBox
					.setButtonDrawable(this.theme.getDrawable(R.drawable.ic_du_select));
			holder.contentView.setBackgroundDrawable(this.theme
					.getDrawable(R.drawable.contact_list_item));
		}
	}
}
