/*
 * Shows the contact accounts with a "select all" header row and lets the user choose which
 * accounts' contacts are displayed. Each choice is kept in two places: the contacts cache's
 * enabled set, keyed by lookupKey, and a boolean preference under the same key written through
 * MmsConfig. After every click the header checkbox is recomputed from the cache and the cache is
 * reloaded so that listeners see the new selection. onCreate builds the views before loadSkin,
 * which styles those same views.
 */
package com.jb.zerosms.ui.zerocontact;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.zerosms.R;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactEntry;
import com.jb.zerosms.MmsConfig;
import com.jb.zerosms.gosmscom.GoSmsSkinActivity;

import java.util.Iterator;
import java.util.List;

public class AccountSettingActivity extends GoSmsSkinActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ImageView backButton;
    private TextView titleView;
    private ListView listView;

    private CheckBox selectAllBox;
    private LinearLayout headerView;
    private TextView headerTitle;
    private ContactSelectAdapter adapter;

    /**
     * Account entries from the contacts cache; list position p maps to index p - 1 because the
     * header occupies position 0.
     */
    private List contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account_list);

        initViews();
        // Must run after initViews, since loadSkin dereferences listView, titleView, selectAllBox
        // and backButton.
        loadSkin();
    }

    private void initViews() {

        backButton = (ImageView) findViewById(R.id.back_button);
        titleView = (TextView) findViewById(R.id.title_text);
        backButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.account_list);
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_item_header,
                null);
        // The header layout's own checkbox is hidden; select_state_box is the one that shows the
        // all-selected state.
        headerView.findViewById(R.id.checkbox).setVisibility(View.GONE);
        headerTitle = (TextView) headerView.findViewById(R.id.title);
        selectAllBox = (CheckBox) headerView.findViewById(R.id.select_state_box);

        // The initial header state comes from the cache rather than from the preferences.
        boolean isAllSelected = ContactCacheManager.getInstance().getContactsCache().allEnabled();
        selectAllBox.setChecked(isAllSelected);
        headerTitle.setText(getString(R.string.display_contact_from));
        // The header is added before setAdapter, so it becomes list position 0 and shifts every
        // account down by one.
        listView.addHeaderView(headerView);
        adapter = new ContactSelectAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        contacts = ContactCacheManager.getInstance().getContactsCache().getAccountInfos();
        adapter.setItems(contacts);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {

        // Position 0 is the header row: it toggles every account at once, based on the checkbox's
        // current state.
        if (arg2 == 0) {
            if (selectAllBox.isChecked()) {
                selectAllBox.setChecked(false);
                // Clearing the cache set and writing false for each entry keeps the cache and the
                // stored preferences in step.
                ContactCacheManager.getInstance().getContactsCache().clearEnabled();
                adapter.notifyDataSetChanged();
                Iterator iterator = contacts.iterator();
                while (iterator.hasNext()) {
                    ContactEntry contactEntry = (ContactEntry) iterator.next();
                    MmsConfig.setBooleanPref(this, contactEntry.lookupKey, false);
                }
            } else {
                selectAllBox.setChecked(true);
                // Enabling all writes true and adds each lookupKey, and only then refreshes the
                // adapter so that rows read the filled set.
                Iterator iterator = contacts.iterator();
                while (iterator.hasNext()) {
                    ContactEntry element = (ContactEntry) iterator.next();
                    MmsConfig.setBooleanPref(this, element.lookupKey, true);
                    ContactCacheManager.getInstance().getContactsCache().addEnabled(element.lookupKey);
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // 点击到联系人一项
            ContactEntry entry = (ContactEntry) contacts.get(arg2 - 1);
            // A single row toggles its account; for example, position 3 is contacts.get(2), and
            // its current enabled state decides whether it is added or removed.
            boolean isChecked = ContactCacheManager.getInstance().getContactsCache().isEnabled(entry.lookupKey);

            if (isChecked) {
                ContactCacheManager.getInstance().getContactsCache().removeEnabled(entry.lookupKey);
            } else {
                ContactCacheManager.getInstance().getContactsCache().addEnabled(entry.lookupKey);
            }

            adapter.notifyDataSetChanged();
            // The stored preference receives the new state, which is the inverse of the state read
            // before the toggle.
            MmsConfig.setBooleanPref(this, entry.lookupKey, !isChecked);
        }

        // Recomputed after either branch, so that toggling the last unchecked account also ticks
        // the header box.
        boolean isAllSelected = ContactCacheManager.getInstance().getContactsCache().allEnabled();
        selectAllBox.setChecked(isAllSelected);
        // Reloads the cache and notifies its listeners so that other screens pick up the new
        // account filter.
        ContactCacheManager.getInstance().getContactsCache().reloadAndNotify();

    }

    public void loadSkin() {
        View root = findViewById(R.id.top_panel);
        root.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar_bg));
        Drawable divider = getResources().getDrawable(R.drawable.dl_divider);
        listView.setDivider(divider);
        // A ColorDrawable has no intrinsic height, so without an explicit 1 px height the divider
        // would be drawn with no height.
        if (divider instanceof ColorDrawable) {
            listView.setDividerHeight(1);
        }
        listView.setBackgroundDrawable(getResources().getDrawable(R.drawable.panel_background));
        titleView.setTextColor(getResources().getColorStateList(R.color.top_title_text_color));
        selectAllBox.setButtonDrawable(getResources().getDrawable(R.drawable.sl_select_button));
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.back));
        backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector));
    }
}
