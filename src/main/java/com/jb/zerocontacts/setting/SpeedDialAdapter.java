/*
 * List adapter for speed-dial slots, where position N shows key N+1. Each slot draws on the
 * ContactDataItem at that position and on the static SpeedDialSetActivity.number array at the same
 * index. getView gives each slot one of four looks: voice mail for the first slot, a bare number,
 * a contact with name and avatar, or a "not set" placeholder with an add tip. setItems swaps the
 * backing list without notifying observers, so rows change only when the list is next redrawn or
 * notified.
 */
package com.jb.zerocontacts.setting;

import com.jb.zerodialer.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.ui.theme.ThemeManager;

import java.util.ArrayList;

public class SpeedDialAdapter extends BaseAdapter {

    final SpeedDialSetActivity activity;
    private LayoutInflater inflater = null;
    private ArrayList<ContactDataItem> items = null;

    SpeedDialAdapter(SpeedDialSetActivity activity, Context context,
            ArrayList<ContactDataItem> dataList) {
        this.activity = activity;
        items = dataList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(ArrayList<ContactDataItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero slots.
        return (items != null ? items.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null, which getView treats as a slot with no contact.
        return (position < getCount() ? items.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactDataItem item = (ContactDataItem) getItem(position);
        View layout = null;
        // Rows are recycled, so every branch below sets both the icon and add-tip visibility to
        // clear what a previous slot left there.
        if (convertView != null) {
            layout = convertView;
        } else {
            layout = (LinearLayout) inflater.inflate(R.layout.my_speed_dial_item, null);
        }
        ImageView icon = (ImageView) layout.findViewById(R.id.iconLayout);
        TextView speedDialKey = (TextView) layout.findViewById(R.id.my_speed_key);
        // Keys are 1-based: position 0 shows "1" and position 8 shows "9".
        speedDialKey.setText((position + 1) + "");
        TextView text = (TextView) layout.findViewById(R.id.call_log_detail_number);
        TextView subText = (TextView) layout.findViewById(R.id.my_speed_dial_sub);
        TextView addTip = (TextView) layout.findViewById(R.id.add_tip);
        addTip.setText((position + 1) + "");
        // The first slot always shows voice mail, whatever the item or number at index 0 holds.
        if (position == 0) {
            text.setText(activity.getString(R.string.dial_voice_mail));
            icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_mail_client));
            icon.setVisibility(View.VISIBLE);
            addTip.setVisibility(View.GONE);
        } else if (item == null && !TextUtils.isEmpty(SpeedDialSetActivity.number[position])) {
            text.setText(SpeedDialSetActivity.number[position]);
            subText.setText(SpeedDialSetActivity.number[position]);
            icon.setImageDrawable(ThemeManager.getInstance().getDrawable(
                    R.drawable.talk_person_muti_ic));
            icon.setVisibility(View.VISIBLE);
            addTip.setVisibility(View.GONE);
        } else if (item != null && (item.getName() == null || item.getName().length() >= 1)) {
            // A named contact shows the name over the number; a null name shows the number as the
            // title only.
            if (item != null && item.getName() != null && !item.getName().equals("")) {
                text.setText(item.getName());
                subText.setText(SpeedDialSetActivity.number[position]);
            } else {
                text.setText(SpeedDialSetActivity.number[position]);
            }
            // The themed generic person icon is passed as the fallback when the contact has no
            // avatar of its own.
            icon.setImageDrawable(item.getAvatar(activity,
                    ThemeManager.getInstance().getDrawable(R.drawable.talk_person_muti_ic)));
            icon.setVisibility(View.VISIBLE);
            addTip.setVisibility(View.GONE);
        } else {
            text.setText("");
            subText.setText("");
            // Replaces the blank just set with the localized "not set" label; the add tip takes
            // the icon's place.
            text.setText(R.string.not_set);
            icon.setVisibility(View.GONE);
            addTip.setVisibility(View.VISIBLE);
        }

        return layout;
    }
}
