/*
 * A fragment listing the frequent-contacts cache, minus any numbers saved in a serialized hide
 * list, with a long-press selection mode for texting, sending or hiding contacts. bindViews
 * registers a data listener on the frequent cache, and each entry to the screen asks that cache to
 * refresh, with a forced refresh once a day; refreshList then pulls and filters the contacts.
 * selectionMode is 0 normally and 2 while selecting, and the chosen entries live in SelectionCache
 * under that mode. Every way out of selection pairs exitEditMode with a SelectionCache reset.
 * Theme drawables are reapplied only when the ThemeManager version differs from lastThemeId.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerocontacts.helper.ListPopupDialog;
import com.jb.zerocontacts.main.BaseFragment;
import com.jb.zerocontacts.main.MainActivity;
import com.jb.zerosms.R;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.FrequentDataListener;
import com.jb.zerosms.contact.StringList;
import com.jb.zerosms.data.Contact;
import com.jb.zerosms.data.LauncherHelper;
import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.helper.DialogUtils;
import com.jb.zerosms.ui.customcontrols.ThemeTopPanel;
import com.jb.zerosms.ui.zerocontact.data.ContactAccountData;
import com.jb.zerosms.ui.zerocontact.data.RawContactEntry;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuListView;
import com.jb.zerosms.util.ActionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FrequentContactsFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    SwipeMenuListView listView = null;
    private View headerView;
    private TextView titleText;
    private ImageButton menuButton;

    private View emptyView;
    private View loadingView;
    private Button recentCallsButton;
    ListPopupDialog menuDialog;
    private ThemeManager themeManager;
    private ContactInfoDialog tipDialog;
    /**
     * Registered with the frequent cache in bindViews and removed in onDestroy, so updates stop
     * reaching a destroyed fragment.
     */
    private FrequentDataListener dataChangeListener = new ContactDataObserver(this);

    private View editPanel;

    private RelativeLayout smsLayout;
    private RelativeLayout sendLayout;
    private RelativeLayout deleteLayout;

    private ThemeTopPanel topPanel;
    private ImageView selectAllButton;
    private ImageView cancelButton;

    public static final int DELETE_CONTACT = 10;

    private ContactListAdapter adapter;
    private View rootView;

    /**
     * 0 is the normal list and 2 is multi-select mode; it is also the key passed to
     * SelectionCache.getCache.
     */
    int selectionMode = 0;
    private TextView hintView;

    List contacts;
    Context context;
    MainActivity mainActivity;

    public static final String HIDE_CACHE = "hide_cache";
    /**
     * Numbers to hide, loaded from the serialized "hide_cache" object; refreshed on every
     * filterHiddenContacts call.
     */
    StringList hiddenContactsCache = null;

    boolean isLoaded = false;

    /**
     * Starts at 0, so the first applyThemeIfChanged styles the views unless the theme version is
     * itself 0.
     */
    private int lastThemeId = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        mainActivity = (MainActivity) getActivity();
        adapter = new ContactListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {

        // The root view is kept across view recreations; it is detached from its old parent first,
        // because a view with a parent cannot be added to another one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_frequent_contact_list, null);
            bindViews();
        }

        // force a refresh when the last check is older than one day
        SharedPreferences sharedPreferences = Prefs.getCommonPreferences(context);
        // A missing preference reads as 0, so the difference is huge and a forced refresh (true)
        // is requested. Otherwise the window is 86,400,000 ms: a check made 2 hours ago gives a
        // normal refresh (false).
        long lastCheckTime = sharedPreferences.getLong("pref_key_last_check_frequent_time", 0);
        if (System.currentTimeMillis() - lastCheckTime < (24 * 60 * 60 * 1000)) {
            ContactCacheManager.getInstance().getFrequentCache().requestRefresh(false, false);
        } else {
            ContactCacheManager.getInstance().getFrequentCache().requestRefresh(true, false);
        }

        // The tip shows at most once, because showTipsIfNeeded clears its preference flag.
        showTipsIfNeeded();

        applyThemeIfChanged();

        return rootView;
    }

    @Override
    public void processBeforeIn() {
        super.processBeforeIn();
        applyThemeIfChanged();
        SharedPreferences sharedPreferences = Prefs.getCommonPreferences(context);
        long lastCheckTime = sharedPreferences.getLong("pref_key_last_check_frequent_time", 0);
        // The same daily rule as onCreateView, applied each time the tab is entered, after the
        // theme check.
        if (System.currentTimeMillis() - lastCheckTime > (24 * 60 * 60 * 1000)) {
            ContactCacheManager.getInstance().getFrequentCache().requestRefresh(true, false);
        } else {
            ContactCacheManager.getInstance().getFrequentCache().requestRefresh(false, false);
        }

        // Here the tip is offered only once contacts have loaded and the list is not empty.
        if (contacts != null && contacts.size() > 0) {
            showTipsIfNeeded();
        }
    }

    @Override
    public void onResume() {
        // Re-read before super.onResume, because onAttach may have captured an earlier activity
        // instance.
        mainActivity = (MainActivity) getActivity();
        context = getActivity();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onResumeSync() {
        super.onResumeSync();
    }

    private void bindViews() {
        listView = (SwipeMenuListView) rootView.findViewById(R.id.contact_list);
        headerView = rootView.findViewById(R.id.top_panel);
        menuButton = (ImageButton) rootView.findViewById(R.id.top_more_menu_btn);
        menuButton.setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(R.id.title_text);

        loadingView = rootView.findViewById(R.id.loading_panel);
        // The loading panel stays visible until the first refreshList hides it.
        loadingView.setVisibility(View.VISIBLE);

        emptyView = rootView.findViewById(R.id.empty_text);
        recentCallsButton = (Button) rootView.findViewById(R.id.recent_calls_button);
        recentCallsButton.setOnClickListener(this);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnSwipeListener(new SwipeMenuListener(this));
        listView.setAdapter(adapter);
        // The cache listener is added once per inflated root view, because bindViews runs only
        // when rootView is first created.
        ContactCacheManager.getInstance().getFrequentCache().addListener(dataChangeListener);
    }

    final void refreshList() {
        loadingView.setVisibility(View.GONE);
        contacts = ContactCacheManager.getInstance().getFrequentCache().getContacts();
        // Emptiness is judged before hidden numbers are removed, so this branch looks only at the
        // raw cache list.
        if (contacts != null && contacts.size() >= 1) {
            listView.setVisibility(View.VISIBLE);
            if (adapter != null) {
                emptyView.setVisibility(View.GONE);

                // Filtering happens before setItems, so the adapter never receives hidden numbers.
                filterHiddenContacts();
                adapter.setItems(contacts);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void filterHiddenContacts() {
        // Null means nothing was ever hidden, and an empty StringList then lets every contact
        // through.
        Serializable object = ActionUtils.loadSerializable(getActivity(), HIDE_CACHE);
        if (object == null) {
            hiddenContactsCache = new StringList();
        }else {
            hiddenContactsCache = (StringList) object;
        }
        List hiddenContacts = new ArrayList();
        // Every contact is compared with every hidden number using PhoneNumberUtils.compare, which
        // matches numbers that differ only in formatting; the cost is contacts × hidden numbers.
        for (ContactDataItem contactDataItem : (List<ContactDataItem>) contacts) {
            for (String number : (List<String>) hiddenContactsCache.getItems()) {
                if (PhoneNumberUtils.compare(number, contactDataItem.getNumber())) {
                    hiddenContacts.add(contactDataItem);
                }
            }
        }
        // Matches are collected first and removed afterwards, because removing while the loop
        // iterates over contacts would throw ConcurrentModificationException.
        contacts.removeAll(hiddenContacts);
        hiddenContacts.clear();
    }

    private void showTipsIfNeeded() {
        SharedPreferences sharedPreferences = Prefs.getCommonPreferences(context);
        boolean shouldShow = sharedPreferences.getBoolean("pref_key_frequent_need_show_tips",
                true);
        // The flag is cleared before the dialog is shown, so a failed show still counts as shown
        // and is never retried.
        if (shouldShow) {
            mainActivity.clickTime = System.currentTimeMillis();
            // The time of the tip is stored on the activity in clickTime before the dialog opens.
            sharedPreferences.edit().putBoolean("pref_key_frequent_need_show_tips", false).commit();

            tipDialog = new ContactInfoDialog(context);
            if (!tipDialog.isShowing()) {

                try {
                    tipDialog.show();
                } catch (Throwable e) {
                    // ignored: the tip dialog could not be shown
                }

            }
        }
    }

    private void applyThemeIfChanged() {
        themeManager = ThemeManager.getInstance();
        // Views are restyled only when the theme version changes; the field themeManager set here
        // is also read by applyThemeToViews.
        if (lastThemeId != themeManager.getVersion()) {
            applyThemeToViews();
            applyEditPanelTheme();
            applyTopPanelTheme();
            lastThemeId = themeManager.getVersion();
        }
    }

    private void applyThemeToViews() {
        ThemeManager themeManager = ThemeManager.getInstance();
        rootView.setBackgroundDrawable(themeManager.getDrawable(R.drawable.theme_panel_background));
        // Header drawables and colours are applied only while the header is visible; in selection
        // mode it is INVISIBLE and is skipped.
        if (headerView.getVisibility() == View.VISIBLE) {
            headerView.setBackgroundDrawable(themeManager.getDrawable(R.drawable.top_bar_bg));
        }
        if (headerView.getVisibility() == View.VISIBLE) {
            titleText.setTextColor(themeManager.getColorStateList(R.color.top_title_text_color));
        }
        if (headerView.getVisibility() == View.VISIBLE) {
            menuButton.setImageDrawable(themeManager.getDrawable(R.drawable.three_points));
            menuButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.selector));
        }
        if (recentCallsButton.getVisibility() == View.VISIBLE) {
            recentCallsButton.setBackgroundDrawable(themeManager
                    .getDrawable(R.drawable.custom_button_bg));
        }
        // Reads the field themeManager, so this method relies on applyThemeIfChanged having
        // assigned it first.
        Drawable listViewBackground = this.themeManager
                .getDrawable(R.drawable.panel_background);
        listView.setBackgroundDrawable(listViewBackground);
        // The bottom padding is at least the bottom tab height, so the last rows are not hidden
        // behind the tab bar; a larger existing padding is kept. For example, a tab height of 48
        // px with an existing padding of 60 px keeps 60 px.
        int paddingBottom = getResources().getDimensionPixelSize(
                R.dimen.bottom_tab_height);
        if (paddingBottom < listView.getPaddingBottom()) {
            paddingBottom = listView.getPaddingBottom();
        }
        // Any non-null background other than a NinePatchDrawable zeroes the side and top padding.
        // A nine-patch or null background keeps the current left, top and right padding.
        if (listViewBackground != null && (listViewBackground instanceof ColorDrawable
                || !(listViewBackground instanceof NinePatchDrawable))) {
            listView.setPadding(0, 0, 0, paddingBottom);
        } else {
            listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView
                    .getPaddingRight(), paddingBottom);
        }
        ColorStateList colorStateList2 = themeManager
                .getColorStateList(R.color.frequent_contact_list_item_number_text_color);

        if (adapter != null) {
            adapter.setTextColor(colorStateList2);
            adapter.notifyDataSetChanged();
        }
    }

    private void initEditPanel() {
        if (editPanel == null) {
            editPanel = rootView.findViewById(R.id.bottom_panel);
            applyEditPanelTheme();
        }

        if (smsLayout == null) {
            smsLayout = (RelativeLayout) editPanel.findViewById(R.id.sms_bottom_button);
            smsLayout.setOnClickListener(this);
        }

        if (sendLayout == null) {
            sendLayout = (RelativeLayout) editPanel.findViewById(R.id.send_bottom_button);
            sendLayout.setOnClickListener(this);
        }

        if (deleteLayout == null) {
            deleteLayout = (RelativeLayout) editPanel.findViewById(R.id.delete_bottom_button);
            deleteLayout.setOnClickListener(this);
        }

        if (topPanel == null) {
            // A ViewStub can be inflated only once and is then removed from the layout, so later
            // lookups fall back to the inflated panel's own id.
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.edit_panel_stub);
            if (viewStub != null) {
                topPanel = (ThemeTopPanel) viewStub.inflate();
            } else {
                topPanel = (ThemeTopPanel) rootView.findViewById(R.id.frequent_list_edit_panel);
            }
            topPanel.setTitle(getString(R.string.display_contact_have_selected));
            selectAllButton = (ImageView) topPanel.findViewById(R.id.select_button);
            cancelButton = (ImageView) topPanel.findViewById(R.id.cancel_button);
            applyTopPanelTheme();

            selectAllButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
    }

    private void applyTopPanelTheme() {
        ThemeManager themeManager = ThemeManager.getInstance();
        // The top panel is created lazily on the first long press, so theme changes before then
        // skip it; initEditPanel applies the theme when it creates it.
        if (topPanel != null) {
            topPanel.setBackgroundDrawable(themeManager.getDrawable(R.drawable.top_bar_bg));
            cancelButton.setImageDrawable(themeManager.getDrawable(R.drawable.back));
            cancelButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.selector));
            selectAllButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.selector));
            selectAllButton.setImageDrawable(themeManager.getDrawable(R.drawable.check_all));
        }
    }

    private void applyEditPanelTheme() {
        ThemeManager themeManager = ThemeManager.getInstance();
        if (editPanel != null) {
            editPanel.setBackgroundDrawable(themeManager.getDrawable(R.drawable.footer_bar_bg));
            ImageView smsImageView = (ImageView) editPanel.findViewById(R.id.sms_image);
            ImageView sendImageView = (ImageView) editPanel.findViewById(R.id.send_image);
            ImageView deleteImageView = (ImageView) editPanel.findViewById(R.id.delete_image);
            smsImageView.setImageDrawable(themeManager.getDrawable(R.drawable.bottom_sms));
            sendImageView.setImageDrawable(themeManager.getDrawable(R.drawable.bottom_send));
            deleteImageView.setImageDrawable(themeManager.getDrawable(R.drawable.bottom_delete));

            View smsBtn = editPanel.findViewById(R.id.sms_bottom_button);
            View sendBtn = editPanel.findViewById(R.id.send_bottom_button);
            View deleteBtn = editPanel.findViewById(R.id.delete_bottom_button);
            smsBtn.setBackgroundDrawable(themeManager.getDrawable(R.drawable.selector));
            sendBtn.setBackgroundDrawable(themeManager.getDrawable(R.drawable.selector));
            deleteBtn.setBackgroundDrawable(themeManager.getDrawable(R.drawable.selector));

            TextView smsText = (TextView) editPanel.findViewById(R.id.sms_chat_text);
            TextView sendText = (TextView) editPanel.findViewById(R.id.send_forward_text);
            TextView deleteText = (TextView) editPanel.findViewById(R.id.delete_text);
            smsText.setTextColor(themeManager.getColorStateList(R.color.bottom_button_text_color));
            sendText.setTextColor(themeManager.getColorStateList(R.color.bottom_button_text_color));
            deleteText.setTextColor(themeManager.getColorStateList(R.color.bottom_button_text_color));
        }

    }

    /**
     * Restores the normal list: header visible, tab bar back, adapter in mode 0, swipe re-enabled
     * and edit panels hidden. The selection itself is not cleared here, so callers reset
     * SelectionCache afterwards.
     */
    final void exitEditMode() {
        setTopTopPanelVisible(true);
        selectionMode = 0;

        if (mainActivity != null) {
            mainActivity.changeTab(true);
        }

        adapter.setDisplayMode(selectionMode);

        if (topPanel != null) {
            topPanel.setVisibility(View.GONE);
        }
        listView.setCanSwipe(true);
        if (editPanel != null) {
            editPanel.setVisibility(View.GONE);
        }

        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
    }

    public void setTopTopPanelVisible(boolean isVisible) {
        if (headerView != null) {
            if (isVisible) {
                headerView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the header keeps its layout space while the
                // selection panel is up.
                headerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void OnMoreBtnClick() {
        openOrCloseMenu();
    }

    public void openOrCloseMenu() {
        String[] menuItems = mainActivity.getResources().getStringArray(R.array.manage_pop_menu);
        // With the launcher package installed at a version code above 49, a launcher entry is
        // placed first and only the first two base menu items are kept.
        if (ActionUtils.isPackageInstalled(mainActivity, LauncherHelper.launcherPackageName)
                && ActionUtils.getVersionCode(mainActivity, LauncherHelper.launcherPackageName) > 49) {
            String merge = getString(R.string.incoming_call_ui_launcher_item_title);
            menuItems = new String[] { merge, menuItems[0], menuItems[1] };
        }
        List menuList = Arrays.asList(menuItems);

        // The dialog and its item list are built on the first call only; later calls just show or
        // dismiss it.
        if (menuDialog == null) {
            menuDialog = new ListPopupDialog(mainActivity, new ContactMenuItemClickListener(this,
                    menuList), menuList);
        }
        if (menuDialog != null) {
            if (menuDialog.isShowing()) {
                menuDialog.dismiss();
            } else {
                menuDialog.showAt(0, 0);
            }
        }
    }

    /**
     * Fills a missing accountType with the number of the cached contact that has the entry's
     * rawId; the send actions read that field.
     */
    public void getNumber(RawContactEntry entry) {
        if (entry.accountType == null) {
            ContactDataItem contactDataItem = ContactCacheManager.getInstance().getContactsCache().getItem(entry.rawId);
            entry.accountType = contactDataItem.getNumber();
        }
    }

    /**
     * HideCacheConfirmListener acts on the confirm button; the cancel button has no listener.
     */
    private void showDeleteConfirmDialog() {
        DialogUtils.showTwoButtonDialogAlt(getActivity(), new HideCacheConfirmListener(this), null,
                R.string.action_hide_contact_short, R.string.remove_from_group,
                R.string.yes, R.string.dialog_alert_cancel);
    }

    /**
     * Returns true when every contact's id and number pair is in the selection; an empty list also
     * returns true.
     */
    private boolean allContactsSelected(List list, ContactAccountData accountData) {
        for (ContactDataItem contact : (List<ContactDataItem>) list) {
            if (!accountData.hasRawContact(contact.getId(), contact.getNumber())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tapping selects or deselects one id and number pair. Deselecting the last one leaves
     * selection mode: select one contact, tap it again, the count becomes 0 and the mode exits.
     */
    private void toggleSelection(ContactDataItem item) {
        ContactAccountData accountData = SelectionCache.getInstance().getCache(selectionMode);
        if (accountData.hasRawContact(item.getId(), item.getNumber())) {
            accountData.removeRawContact(item.getId(), item.getNumber(), item.getName());
        } else {
            accountData.addRawContact(item.getId(), item.getNumber(), item.getName());
        }
        handleSelectionEmpty(accountData.getContactIdCount() != 0);
    }

    private void handleSelectionEmpty(boolean hasSelection) {
        if (!hasSelection) {
            exitEditMode();
            SelectionCache.getInstance().reset();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only in selection mode, where it ends the selection instead of leaving
        // the screen.
        if (adapter != null && selectionMode == 2) {
            exitEditMode();
            SelectionCache.getInstance().reset();
            return true;
        }
        return false;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // DELETE_CONTACT (10) ends selection mode and clears the selection.
            case DELETE_CONTACT:
                exitEditMode();
                SelectionCache.getInstance().reset();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean isEditState() {
        return selectionMode != 0;
    }

    @Override
    public void setWholeViewPadding(int padding) {
        // Only the right padding is set, and only when it changes, which avoids needless
        // relayouts.
        if (rootView != null && rootView.getPaddingRight() != padding) {
            rootView.setPadding(0, 0, padding, 0);
        }
    }

    @Override
    public void onStop() {
        // Selection mode is dropped when the fragment stops, so it is not shown again on return.
        if (adapter != null && selectionMode == 2) {
            exitEditMode();
            SelectionCache.getInstance().reset();
        }
        // A dialog still showing when the activity goes away leaks its window, so the tip dialog
        // is dismissed here.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener added in bindViews before the fragment is torn down.
        ContactCacheManager.getInstance().getFrequentCache().removeListener(dataChangeListener);
        if (adapter != null) {
            adapter.clearHolders();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
        BackgroundUploader.uploadStatistic("a_click");
        Object item = adapter.getItem(position);
        if (item instanceof ContactDataItem) {
            ContactDataItem contactEntry = (ContactDataItem) item;
            // In selection mode a tap only toggles the row and returns, so no detail screen opens.
            if (selectionMode == 2) {
                toggleSelection(contactEntry);
                adapter.notifyDataSetChanged();
                return;
            }
            // The detail screen is looked up by phone number, and the resulting person id is cast
            // to int for the intent.
            Contact contact = Contact.getContact(contactEntry.getNumber(), true);

            Intent intent = new Intent(getActivity(), ZeroContactDetailActivity.class);
            intent.putExtra("contact_id", (int) contact.getPersonId());
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView arg0, View arg1, int position, long arg3) {
        BackgroundUploader.uploadStatistic("a_long_concat");

        // A long press switches on selection mode only once; further long presses are consumed
        // without changing anything.
        if (selectionMode != 2) {
            selectionMode = 2;
            adapter.setDisplayMode(selectionMode);
            // Must run before topPanel and editPanel are used, because both are created lazily
            // inside initEditPanel.
            initEditPanel();
            setTopTopPanelVisible(false);

            topPanel.setVisibility(View.VISIBLE);
            listView.setCanSwipe(false);
            editPanel.setVisibility(View.VISIBLE);
            if (mainActivity != null) {
                mainActivity.changeTab(false);
            }
            Object item = adapter.getItem(position);
            if (item instanceof ContactDataItem) {
                toggleSelection((ContactDataItem) item);
                adapter.notifyDataSetChanged();
            }
        }
        // Always returns true, so a long press never also fires onItemClick.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_more_menu_btn) {
            openOrCloseMenu();
        } else if (id == R.id.sms_bottom_button) {
            BackgroundUploader.uploadStatistic("a_long_sms");
            ContactAccountData accountData = SelectionCache.getInstance().getCache(selectionMode);
            // Collects the number of each selected entry, filling it from the cache when it is
            // missing, and opens an SMS to all of them. Selection ends whether or not anything was
            // sent.
            if (accountData != null && accountData.getContactIdCount() != 0) {
                ArrayList accountTypeList = new ArrayList();

                ArrayList contacts = accountData.getRawContacts();
                for (RawContactEntry entry : (ArrayList<RawContactEntry>) contacts) {
                    getNumber(entry);
                    if (entry.accountType != null) {
                        accountTypeList.add(entry.accountType);
                    }
                }

                ContactActionHelper.getInstance().sendSms((Activity) context,
                        accountTypeList);
            }

            exitEditMode();
            SelectionCache.getInstance().reset();
        } else if (id == R.id.send_bottom_button) {
            BackgroundUploader.uploadStatistic("a_long_send");

            ContactAccountData accountData = SelectionCache.getInstance().getCache(selectionMode);
            if (accountData != null && accountData.getContactIdCount() != 0) {
                StringBuilder stringBuilder = new StringBuilder();

                ArrayList contacts = accountData.getRawContacts();
                for (RawContactEntry entry : (ArrayList<RawContactEntry>) contacts) {
                    getNumber(entry);
                    if (entry.accountType != null) {
                        // Each selected entry becomes one "accountName:accountType" line in the
                        // message body; for example, name A with number 123 gives "A:123\n".
                        stringBuilder.append(entry.accountName).append(":")
                                .append(entry.accountType + "\n");
                    }
                }
                ContactActionHelper.getInstance().sendSms(mainActivity, null,
                        stringBuilder.toString());
            }

            exitEditMode();
            SelectionCache.getInstance().reset();
        } else if (id == R.id.delete_bottom_button) {
            showDeleteConfirmDialog();
        } else if (id == R.id.select_button) {
            List contacts = ContactCacheManager.getInstance().getFrequentCache().getContacts();
            ContactAccountData accountData = SelectionCache.getInstance().getCache(selectionMode);
            if (contacts != null) {
                // When every frequent contact is already selected, the button clears the selection
                // and leaves selection mode; otherwise it selects them all.
                if (accountData != null && allContactsSelected(contacts, accountData)) {
                    accountData.clear();
                    exitEditMode();
                    SelectionCache.getInstance().reset();
                } else {
                    // The cache is reset first, so select-all rebuilds the selection from the full
                    // cache list instead of adding on top of earlier picks.
                    SelectionCache.getInstance().reset();
                    for (ContactDataItem contact : (List<ContactDataItem>) contacts) {
                        SelectionCache.getInstance().getCache(selectionMode)
                                .addRawContact(contact.getId(), contact.getNumber(), contact.getName());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (id == R.id.cancel_button) {
            exitEditMode();
            SelectionCache.getInstance().reset();
        } else if (id == R.id.recent_calls_button) {
            mainActivity.gotoRecentCallsTab();
        }
    }

}
