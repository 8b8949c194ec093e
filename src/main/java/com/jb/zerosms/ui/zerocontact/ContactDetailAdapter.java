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

/**
 * List adapter for contact detail rows. Rows of kind 7 show a divider and get dial and message
 * buttons; other rows show text only.
 */
public class ContactDetailAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater = null;
    private Context context = null;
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
        // Before setItems is called, or after it is given null, the list is empty instead of
        // throwing.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int idx) {
        return this.items != null ? this.items.get(idx) : null;
    }

    @Override
    public long getItemId(int idx) {
        // The row id is just the position, so ids are not stable across setItems calls.
        return (long) idx;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return bindItemView(i, view, viewGroup);
    }

    public View bindItemView(int i, View view, ViewGroup viewGroup) {
        View view2;
        DetailRowHolder viewHolder2;
        // Recycled views keep their DetailRowHolder in the tag; new views are inflated without
        // attaching and tagged once.
        if (view == null) {
            viewHolder2 = new DetailRowHolder();
            view2 = this.inflater.inflate(R.layout.zero_contact_detail_item, viewGroup, false);
            viewHolder2.titleView = (TextView) view2.findViewById(R.id.detail_label);
            viewHolder2.subtitleView = (TextView) view2.findViewById(R.id.detail_value);
            viewHolder2.divider = view2.findViewById(R.id.phone_operation);
            viewHolder2.primaryIcon = (ImageView) view2.findViewById(R.id.dial);
            viewHolder2.secondaryIcon = (ImageView) view2.findViewById(R.id.sms);
            view2.setTag(viewHolder2);
        } else {
            viewHolder2 = (DetailRowHolder) view.getTag();
            view2 = view;
        }
        ContactDisplayInfo contactDisplayInfo = (ContactDisplayInfo) getItem(i);
        if (contactDisplayInfo != null) {
            // The formatted value is stored as the tag on both icons, and onClick reads it back as
            // the number to dial or message. Non-7 rows leave the icons' old tags and listeners in
            // place on recycled views.
            if (contactDisplayInfo.kind == 7) {
                String str = ContactTextFormatter.format(contactDisplayInfo.value);
                viewHolder2.subtitleView.setText(str);
                viewHolder2.titleView.setText(contactDisplayInfo.packageName);
                viewHolder2.divider.setVisibility(View.VISIBLE);
                viewHolder2.primaryIcon.setTag(str);
                viewHolder2.secondaryIcon.setTag(str);
                viewHolder2.primaryIcon.setOnClickListener(this);
                viewHolder2.secondaryIcon.setOnClickListener(this);
            } else {
                viewHolder2.subtitleView.setText(contactDisplayInfo.value);
                viewHolder2.titleView.setText(contactDisplayInfo.packageName);
                viewHolder2.divider.setVisibility(View.GONE);
            }
        }
        return view2;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Object tag = v.getTag();
        // The view id tells the two icons apart; clicks with a null tag do nothing. The context is
        // cast to Activity, so the adapter must be built with an Activity.
        if (id == R.id.dial) {
            if (tag != null) {
                ContactActionHelper.getInstance().call((Activity) this.context, String.valueOf(tag));
            }
        } else if (id == R.id.sms && tag != null) {
            ContactActionHelper.getInstance().sendSms((Activity) this.context, String.valueOf(tag), "");
        }
    }
}
