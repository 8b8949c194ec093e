/*
 * Lists ContactEntry items, each shown as an account label, an optional number and a checkbox
 * whose state comes from the contacts cache. setItems swaps the raw list and redraws; getView
 * reuses rows through an ItemViewHolder stored in the view tag and themes a row only when it is
 * first inflated.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jb.zerosms.R;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactEntry;
import com.jb.zerosms.ui.customcontrols.CustomizedCheckBox;

import java.util.List;

public class ContactSelectAdapter extends BaseAdapter {
    /**
     * Raw list whose elements getView casts to ContactEntry; null counts as empty.
     */
    private List items;
    private Context context;
    private LayoutInflater inflater;

    public ContactSelectAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference, and notifyDataSetChanged makes the list view re-query count
     * and rows at once.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows, so getView is never asked for a position before setItems.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int id) {
        return items == null ? null : items.get(id);
    }

    @Override
    public long getItemId(int id) {
        // The id is the row position itself, so ids shift when the list changes.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder(this);
            // A null parent means the inflated row's own layout params are ignored until the list
            // attaches it.
            convertView = inflater.inflate(R.layout.contact_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
            holder.numberView = (TextView) convertView.findViewById(R.id.contact_number);
            holder.checkBox = ((CustomizedCheckBox) convertView.findViewById(R.id.contact_checkbox));

            // The tag must be set before applyTheme, which reads the holder back from it.
            convertView.setTag(holder);

            // Recycled views keep these colors and drawables, so theming runs once per inflated
            // row.
            applyTheme(convertView);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // A null element leaves the recycled row showing whatever it last displayed.
        final ContactEntry item = (ContactEntry) items.get(position);
        if (item != null) {
            // The name line is the account label looked up from the account type and lookup key.
            holder.nameView.setText(ContactCacheManager.getInstance().getZeroContactData().getAccountLabel(context, item.accountType, item.lookupKey));
            // The number line is hidden when the lookup key equals "Phone" or "Sim", ignoring
            // case; any other key is shown as the number text.
            if ((!"Phone".equalsIgnoreCase(item.lookupKey)) && (!"Sim".equalsIgnoreCase(item.lookupKey))) {
                holder.numberView.setVisibility(View.VISIBLE);
                holder.numberView.setText(item.lookupKey);
            } else {
                holder.numberView.setVisibility(View.GONE);
            }
            // The check state is read from the cache on every bind, so a redraw reflects the
            // current enabled set.
            boolean isChecked = ContactCacheManager.getInstance().getContactsCache().isEnabled(item.lookupKey);
            holder.checkBox.setChecked(isChecked);
        }
        return convertView;
    }

    /**
     * Colors come from the app's own resources here, not the ThemeManager; a null view or color
     * list skips only that text color.
     */
    private void applyTheme(View view) {
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        ColorStateList nameColor = context.getResources().getColorStateList(R.color.contact_name_selector);
        ColorStateList phoneColor = context.getResources().getColorStateList(R.color.contact_phone_selector);
        TextView nameView = holder.nameView;
        if ((nameView != null) && (nameColor != null)) {
            nameView.setTextColor(nameColor);
        }
        TextView phoneView = holder.numberView;
        if ((phoneView != null) && (phoneColor != null)) {
            phoneView.setTextColor(phoneColor);
        }
        holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.contact_item_checkbox_selector));
        // The checkbox button and row background are set unconditionally, so the layout must
        // contain the checkbox.
        view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.contact_item_selector));
    }
}
