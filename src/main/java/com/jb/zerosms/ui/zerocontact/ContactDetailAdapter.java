/*
 * Adapter for contact detail rows, where each row is a ContactDisplayInfo shown as a label and a
 * value. setItems swaps the backing list and refreshes the view. getView inflates a new row or
 * recycles one through the DetailRowHolder kept in its tag. Rows of kind 7 also get two action
 * icons that carry the formatted number in their tags and send their clicks to onClick, which
 * dials or texts that number.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerocontacts.helper.ContactTextFormatter;
import com.jb.zerosms.R;
import com.jb.zerosms.ui.zerocontact.data.ContactDisplayInfo;

import java.util.List;

public class ContactDetailAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Backing list of ContactDisplayInfo; null acts as an empty adapter, since getCount returns 0
     * and getItem returns null.
     */
    private List items = null;

    public ContactDetailAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int idx) {
        return this.items != null ? this.items.get(idx) : null;
    }

    @Override
    public long getItemId(int idx) {
        // Rows have no stable ids, so the position doubles as the id.
        return (long) idx;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        return bindItemView(position, view, viewGroup);
    }

    public View bindItemView(int position, View view, ViewGroup viewGroup) {
        View row;
        DetailRowHolder holder;
        // Recycled views keep their DetailRowHolder in the tag; new views are inflated without
        // attaching and tagged once.
        if (view == null) {
            holder = new DetailRowHolder();
            row = this.inflater.inflate(R.layout.zero_contact_detail_item, viewGroup, false);
            holder.titleView = (TextView) row.findViewById(R.id.detail_label);
            holder.subtitleView = (TextView) row.findViewById(R.id.detail_value);
            holder.divider = row.findViewById(R.id.phone_operation);
            holder.primaryIcon = (ImageView) row.findViewById(R.id.dial);
            holder.secondaryIcon = (ImageView) row.findViewById(R.id.sms);
            row.setTag(holder);
        } else {
            holder = (DetailRowHolder) view.getTag();
            row = view;
        }
        ContactDisplayInfo contactDisplayInfo = (ContactDisplayInfo) getItem(position);
        if (contactDisplayInfo != null) {
            // Kind 7 rows show the formatted value and the action views; every other kind shows
            // the raw value and hides the divider view.
            if (contactDisplayInfo.kind == 7) {
                String number = ContactTextFormatter.format(contactDisplayInfo.value);
                holder.subtitleView.setText(number);
                holder.titleView.setText(contactDisplayInfo.packageName);
                holder.divider.setVisibility(View.VISIBLE);
                // Both icons store the formatted number rather than the raw value, so onClick
                // dials or texts exactly what the row displays.
                holder.primaryIcon.setTag(number);
                holder.secondaryIcon.setTag(number);
                // The adapter itself listens on both icons, and onClick tells them apart by view
                // id.
                holder.primaryIcon.setOnClickListener(this);
                holder.secondaryIcon.setOnClickListener(this);
            } else {
                holder.subtitleView.setText(contactDisplayInfo.value);
                holder.titleView.setText(contactDisplayInfo.packageName);
                holder.divider.setVisibility(View.GONE);
            }
        }
        return row;
    }

    @Override
    public void onClick(View v) {
        // The context is cast to Activity, so an adapter built with a non-Activity context throws
        // ClassCastException here when an icon is tapped.
        int id = v.getId();
        Object tag = v.getTag();
        if (id == R.id.dial) {
            if (tag != null) {
                ContactActionHelper.getInstance().call((Activity) this.context, String.valueOf(tag));
            }
        } else if (id == R.id.sms && tag != null) {
            ContactActionHelper.getInstance().sendSms((Activity) this.context, String.valueOf(tag), "");
        }
    }
}
