/*
 * Shows the detail screen for one contact. The contact id comes from the launching intent, and the
 * header is filled at once from the contact cache. Loader id 1, driven by ContactLoaderCallbacks,
 * then supplies rawContact, and loadDetailItems turns it into ContactDisplayInfo rows for the
 * adapter. Row taps and long presses dispatch on each row's display kind. Picker results come back
 * through onActivityResult, and handleMsg reacts to message codes 98, 99 and 100. A serialized
 * hidden-number list decides whether the menu shows its hidden-cache buttons.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerocontacts.contact.DataItem;
import com.jb.zerocontacts.contact.RawContact;
import com.jb.zerocontacts.location.LocationInfo;
import com.jb.zerocontacts.location.LocationUtils;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.R;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactDataItem.PhoneNumber;
import com.jb.zerosms.contact.ContactIdGroup;
import com.jb.zerosms.contact.GroupsDataCache;
import com.jb.zerosms.contact.StringList;
import com.jb.zerosms.gosmscom.GoSmsActivity.BaseHandler;
import com.jb.zerosms.gosmscom.GoSmsSkinActivity;
import com.jb.zerosms.ui.helper.DialogUtils;
import com.jb.zerosms.ui.preference.notification.NewMusicPickerActivity;
import com.jb.zerosms.ui.dialog.ListDialog;
import com.jb.zerosms.ui.zerocontact.data.ContactAccountData;
import com.jb.zerosms.ui.zerocontact.data.ContactDisplayInfo;
import com.jb.zerosms.ui.zerocontact.data.IconResolver;
import com.jb.zerosms.ui.zerocontact.floatlistview.FloatListView;
import com.jb.zerosms.util.ActionUtils;
import com.jb.zerosms.util.BackgroundExecutor;
import com.jb.zerosms.util.ShareUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZeroContactDetailActivity extends GoSmsSkinActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    
    /**
     * Intent extra key for the contact id; a missing extra falls back to -1, and setupViews then
     * calls finish.
     */
    public static final String CONTACT_ID = "contact_id";

    /**
     * -1 means no contact was supplied; every lookup, update and selection in this class is keyed
     * on this id.
     */
    int contactId = -1;
    private View headerView;
    private ImageView avatarView;
    private TextView nameView;
    private ImageView backButton;
    private ImageButton starButton;
    private ImageButton menuButton;
    private View titleBar;
    private ContactMenuDialog menuDialog;

    private FloatListView listView;
    private ContactDetailAdapter adapter;
    
    /**
     * Starts from the cached item's getIsStarted() == 1 and is flipped locally by the star button
     * before ContactDataTask runs.
     */
    boolean isStarred = false;
    
    /**
     * Full row list handed to the adapter; it is created once and cleared on every rebuild, so the
     * adapter receives the same instance each time.
     */
    private ArrayList items = null;         
    /**
     * Holds only the phone rows of the latest rebuild and is recreated each time.
     */
    private ArrayList entries = null;       
    /**
     * Group ids shown by the latest rebuild; it is only reassigned when rawContact is not dirty.
     */
    public ArrayList mGroupIdList = null;   
    /**
     * Read by loadDetailItems, the group and ringtone clicks and isRingToneEquals, so it must be
     * set before any of them run.
     */
    RawContact rawContact;
    private ContactDataItem contactItem;
    
    BaseHandler handler = new BaseHandler(this);
    /**
     * When true, the next onResume clears it and restarts loader 1, so each set causes exactly one
     * reload.
     */
    boolean needsReload = false;
    
    /**
     * Stays null unless a list was previously serialized under "hide_cache";
     * getHiddenCacheVisibility treats null as nothing hidden.
     */
    private StringList hideCache = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zero_contact_detail_layout);
        setupViews();
        // Loader id 1 is the same id every restartLoader call in this class uses, so restarts
        // replace this load.
        getLoaderManager().initLoader(1, null, loaderCallbacks);
        
        Serializable obj = ActionUtils.loadSerializable(getApplicationContext(), "hide_cache");
        if (obj != null) {
            hideCache = (StringList) obj;
        }
    }

    private void setupViews() {
        listView = (FloatListView) findViewById(R.id.contact_detail_list);
        titleBar = findViewById(R.id.group_zerocontact_tabcontent_titlebar);
        backButton = (ImageView) findViewById(R.id.button_back);
        starButton = (ImageButton) findViewById(R.id.zero_contact_star_button);
        menuButton = (ImageButton) findViewById(R.id.zero_contact_menu_button);
        nameView = (TextView) findViewById(R.id.title);

        backButton.setOnClickListener(this);
        starButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        
        listView.setTitleBar(titleBar);

        // The header is list position 0, which is why both item handlers skip position 0 and
        // subtract one before asking the adapter.
        headerView = LayoutInflater.from(this).inflate(R.layout.contact_detail_header, null);
        avatarView = (ImageView) headerView.findViewById(R.id.detail_photo);
        listView.addHeaderView(headerView);

        adapter = new ContactDetailAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        Intent intent = getIntent();
        if(intent != null) {
            contactId = intent.getIntExtra(CONTACT_ID, -1);
        }
        if(contactId == -1) {
            finish();
        }
        
        // The header is filled from the cache straight away, before the loader delivers
        // rawContact; a null cache item leaves the name, star and avatar unset.
        contactItem = ContactCacheManager.getInstance().getContactsCache().getItem(contactId);
        if(contactItem != null) {
            nameView.setText(contactItem.getName());
            isStarred = contactItem.getIsStarted() == 1;
            updateStarIcon();
            loadAvatar(contactItem);
        }
    }
    
    /**
     * Called after every change to isStarred so the icon always mirrors the local flag.
     */
    final void updateStarIcon() {
        if(isStarred) {
            starButton.setImageDrawable(getResources().getDrawable(R.drawable.zero_contact_star_yellow));
        }
        else {
            starButton.setImageDrawable(getResources().getDrawable(R.drawable.zero_contact_star_gray));
        }
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if(position == 0) return;       
        ContactDisplayInfo info = null;
        Object obj = null;
        try {
            // Adapter indexes are shifted by the header, so list position 1 is adapter item 0.
            obj = adapter.getItem(position - 1);
            if(obj instanceof ContactDisplayInfo) {
                info = (ContactDisplayInfo) obj;
            }
            // The row's text value is stored in the value field, so for phone rows value holds the
            // number that gets dialed.
            if (info.kind == 7) { // phone
				ContactActionHelper.getInstance().call(this, info.value);
			} else if (info.kind == 1) { // email
				ShareUtil.sendEmail(this, new String[] {info.value}, "", "", null);
			} else if (info.kind == 8) { // group
                // The current group ids are copied into the shared "cache4" account data, which is
                // cleared first so ids from an earlier use don't linger. The group picker is then
                // started with request code 110, and onActivityResult reads the chosen ids back
                // from the same instance.
                List groupIds = rawContact.groupIds;
                if (groupIds != null) {
                    ContactAccountData accountData = ContactAccountData.getInstance("cache4");
                    accountData.clear();
                    int size = groupIds.size();
                    for (int i = 0; i < size; i++) {
                        accountData.addContactId((Integer) groupIds.get(i));
                    }
                }
                Intent toIntent = new Intent(this, ZeroGroupsListActivity.class);
                toIntent.putExtra("enter_mode", 1);
                startActivityForResult(toIntent, 110);
            } else if (info.kind == 9) { // ringtone
                // The current ringtone URI, or null when none is set, is passed as the existing
                // selection; the choice returns under request code 120.
                startActivityForResult(new Intent(this, NewMusicPickerActivity.class).putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                        rawContact.ringtone == null ? null : Uri.parse(rawContact.ringtone)), 120);
            } else if (info.kind == 4) { // website
                String uri = info.value;
                if (!uri.contains("http://") && !uri.contains("https://")) {
                    uri = "http://" + uri;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(uri.trim()));
                startActivity(intent);
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Long presses on the header aren't consumed.
        if(position == 0) return false;
        ContactDisplayInfo info = null;
        Object obj = adapter.getItem(position - 1);
        if(obj instanceof ContactDisplayInfo) {
            info = (ContactDisplayInfo) obj;
        }
        // Group and ringtone rows return false with no menu; every other row offers to copy its
        // value and consumes the press.
        if(info.kind != 8 && info.kind != 9) {
            String copy = info.value;
            // 弹出对话框
            showItemMenu(copy);
            return true;
        }
        return false;
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Code 98 carries a new group id list, which replaces rawContact.groupIds before the rows
        // are rebuilt so the group row shows the new names.
        if(msg.what == 98) {
            ArrayList selected = (ArrayList) msg.obj;
            rawContact.groupIds = selected;
            loadDetailItems();
        }
        else if(msg.what == 99) {
            finish();
        }
        else if(msg.what == 100) {
            // Code 100 carries the avatar; anything that is not a BitmapDrawable is ignored and
            // the current image stays.
            Object obj = msg.obj;
            if(obj != null && obj instanceof BitmapDrawable) {
                avatarView.setImageDrawable((BitmapDrawable) obj);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(needsReload) {
            needsReload = false;
            getLoaderManager().restartLoader(1, null, loaderCallbacks);
        }
    }

    private LoaderManager.LoaderCallbacks loaderCallbacks = new ContactLoaderCallbacks(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are dropped, so a cancelled picker changes nothing.
        if(resultCode == RESULT_OK) {
            switch(requestCode) {
                // Code 10 only reloads the contact through loader 1.
                case 10:
                    getLoaderManager().restartLoader(1, null, loaderCallbacks);
                    break;
                case 110:
                    // 联系人组选择结果
                    ContactAccountData accountData = ContactAccountData.getInstance("cache4");
                    // Ids come back as Long and are narrowed to int, for example Long 12 becomes
                    // Integer 12, before being saved off the UI thread by SaveGroupsTask.
                    List contactIds = accountData.getContactIds();
                    if(contactIds != null) {
                        ArrayList ids = new ArrayList();
                        for(Iterator iterator = contactIds.iterator(); iterator.hasNext(); ids.add(Integer.valueOf((int) ((Long) iterator
                                .next()).longValue())));
                        
                        SaveGroupsTask saveTask = new SaveGroupsTask(this, ids);
                        BackgroundExecutor.getInstance().execute(saveTask);
                    }
                    break;
                case 120:
                    // A null picked URI becomes a null ringtone string, which is written as the
                    // custom ringtone value.
                    Uri picked = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    String ringTone = picked == null ? null : picked.toString();
                    // The provider is only written when the choice differs. The update covers
                    // every raw contact with this contact id, and the loader is then restarted so
                    // the ringtone row is rebuilt from fresh data.
                    if(!isRingToneEquals(ringTone)) {
                        ContentValues values = new ContentValues();
                        values.put(RawContacts.CUSTOM_RINGTONE, ringTone);
                        getContentResolver().update(RawContacts.CONTENT_URI, values, RawContacts.CONTACT_ID + "=?",
                                new String[] {String.valueOf(contactId)});
                        getLoaderManager().restartLoader(1, null, loaderCallbacks);
                    }
                    break;
            }
        }
    }

    /**
     * Returns true exactly when both values are null or both are non-null and equal. Tracing the
     * cases: null and null gives true; null and "a" fails the second clause; "a" and null fails
     * the first clause; "a" and "b" fails equals.
     */
    public boolean isRingToneEquals(String ringTone) {
        String current = rawContact.ringtone;
        if(((current == null || ringTone != null) && (current != null || ringTone == null))
                && (current == null || current.equals(ringTone))) {
            return true;
        }
        return false;
    }

    /**
     * The dialog is built once and reused, and each call toggles it between shown and dismissed.
     */
    public void openOrCloseMenu() {
        if(menuDialog == null) {
            menuDialog = new ContactMenuDialog(this);
            menuDialog.setItemListener(new ContactMenuActionHandler(this));
        }
        if(menuDialog != null) {
            if(menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
            else {
                // Visibility is recomputed on every open because the hidden list can change
                // between openings.
                menuDialog.setButtonsVisibility(getHiddenCacheVisibility());
                menuDialog.showAt(menuButton.getRight(), 0);
            }
        }
    }
    
    /**
     * Returns VISIBLE as soon as any stored hidden number matches any of the contact's phones
     * under PhoneNumberUtils.compare, which tolerates formatting differences; it returns GONE when
     * either side is missing or nothing matches.
     */
    private int getHiddenCacheVisibility() {
        if(hideCache == null || contactItem == null) return View.GONE;
        for(String number : (List<String>) hideCache.getItems()) {
            for(PhoneNumber phone : contactItem.getPhones()) {
                if(PhoneNumberUtils.compare(number, phone.number)) return View.VISIBLE;
            }
        }
        return View.GONE;
    }
    
    /**
     * Finds a stored hidden number matching one of this contact's phones. When several match, the
     * last one found wins. It removes that number, writes the list back under "hide_cache" and
     * asks the frequent-contacts cache to refresh. This needs hideCache and contactItem to be
     * non-null.
     */
    final void saveHiddenNumber() {
        List items = hideCache.getItems();
        String phoneNumber = null;
        for(Iterator iterator = items.iterator(); iterator.hasNext();) {
            String number = (String) iterator.next();
            Iterator iterator2 = contactItem.getPhones().iterator();
            while(iterator2.hasNext()) {
                PhoneNumber p = (PhoneNumber) iterator2.next();
                if(PhoneNumberUtils.compare(number, p.number)) {
                    phoneNumber = number;
                }
            }
        }
        hideCache.removeItem(phoneNumber);
        ActionUtils.saveSerializable(getApplicationContext(), hideCache, "hide_cache");
        ContactCacheManager.getInstance().getFrequentCache().requestRefresh(true, false);
    }
    
    /**
     * Shows a two-button dialog whose confirm action is handled by DeleteContactListener; the
     * second listener is null.
     */
    final void showConfirmDialog() {
        DialogUtils.showTwoButtonDialogAlt(this, new DeleteContactListener(this), null,
                R.string.dig_delete_contact, R.string.hide_contact, R.string.dig_delete_contact_confirm, R.string.text_cancel);
    }
    
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.button_back) {
            super.onBackPressed();
        }
        else if(id == R.id.zero_contact_star_button) {
            // The flag and icon are flipped on the UI thread first, and ContactDataTask then runs
            // on the background executor with this activity.
            isStarred = !isStarred;
            updateStarIcon();
            ContactDataTask task = new ContactDataTask(this);
            BackgroundExecutor.getInstance().execute(task);
        }
        else if(id == R.id.zero_contact_menu_button) {
            openOrCloseMenu();
        }
    }

    /**
     * Photo loading runs on the background executor; handleMsg's code 100 branch is what sets a
     * BitmapDrawable on the avatar.
     */
    public void loadAvatar(ContactDataItem dataItem) {
        PhotoLoadTask task = new PhotoLoadTask(this, dataItem);
        BackgroundExecutor.getInstance().execute(task);
    }

    /**
     * Synchronized on the activity so two rebuilds cannot interleave their edits of items. Rows
     * are added in this order: phones, emails, group (only when rawContact is not dirty),
     * ringtone, addresses, organizations, IMs, nickname, events, websites, notes. For example, a
     * contact with one phone and no other data gets a phone row, a group row and a ringtone row.
     */
    final synchronized void loadDetailItems() {
        try {
            if(items == null) {
                items = new ArrayList();
            }
            else items.clear();
            List phones = rawContact.phones;
            entries = new ArrayList();
            if(phones != null && phones.size() > 0) {
                Iterator iterator = phones.iterator();
                while(iterator.hasNext()) {
                    DataItem dataItem = (DataItem) iterator.next();

                    ContactDisplayInfo phoneInfo = new ContactDisplayInfo();
                    phoneInfo.kind = 7;
                    // Subtype 0 is the custom phone type, so its own label is shown. Any other
                    // subtype shows the platform type label and position is reset to 0; for
                    // example subtype 2 shows the mobile label with position 0.
                    phoneInfo.position = dataItem.subtype;
                    if (phoneInfo.position == 0) {
						phoneInfo.packageName = dataItem.label;
					} else {
						phoneInfo.packageName = getString(Phone.getTypeLabelResource(phoneInfo.position));
						phoneInfo.position = 0;
					}
                    phoneInfo.value = dataItem.value;
                    // When a location is known it is appended after a space, so a mobile label
                    // plus a location reads "<label> <location>".
                    LocationInfo li = LocationUtils.getInstance().getLocation(phoneInfo.value);
                    if (li != null) {
						phoneInfo.packageName += " " + li.location;  
					}
                    // The data item's primary flag is carried in iconId.
                    phoneInfo.iconId = dataItem.primary;
                    entries.add(phoneInfo);
                }
            }
            if(entries != null && entries.size() > 0) {
                items.addAll(entries);
            }
            List info = rawContact.contactInfos;
            ArrayList emails = new ArrayList();
            ArrayList addresses = new ArrayList();
            ArrayList ims = new ArrayList();
            ArrayList websites = new ArrayList();
            ArrayList organizations = new ArrayList();
            ArrayList notes = new ArrayList();
            // All nicknames are joined into one row, so "Bo" followed by "Bobby" gives "Bo,Bobby".
            String nicknames = null;
            ArrayList dateList = new ArrayList();
            if(info != null && info.size() > 0) {

                DataItem data;
                for(Iterator iterator2 = info.iterator(); iterator2.hasNext();) {
                    data = (DataItem) iterator2.next();

                    // The source kinds differ from the display kinds set on each row: email 3
                    // becomes 1, im 6 becomes 2, address 4 becomes 3, nickname 7 becomes 5,
                    // website 11 becomes 4, company 9 becomes 6, note 8 becomes 11, event 5
                    // becomes 10. onItemClick tests the display kinds.
                    if(data.kind == 3) { // email
                        ContactDisplayInfo contactInfo = new ContactDisplayInfo();
                        contactInfo.kind = 1;
                        contactInfo.position = data.subtype;
                        // The platform type label is looked up first and then replaced by the
                        // custom label when the subtype is 0.
                        contactInfo.packageName = getString(Email.getTypeLabelResource(contactInfo.position));
                        if (contactInfo.position == 0) {
							contactInfo.packageName = data.label;
						}
                        contactInfo.value = data.value;
                        emails.add(contactInfo);
                    }

                    else if(data.kind == 6) { // im
                        ContactDisplayInfo contactInfo = new ContactDisplayInfo();
                        contactInfo.kind = 2;
                        contactInfo.position = data.subtype;
                        contactInfo.packageName = getString(Im.getProtocolLabelResource(contactInfo.position));
                        if (contactInfo.position == 0) {
							contactInfo.packageName = data.label;
						}
                        contactInfo.value = data.value;
                        ims.add(contactInfo);
                    }

                    else if(data.kind == 4) { // address
                        ContactDisplayInfo contactInfo = new ContactDisplayInfo();
                        contactInfo.kind = 3;
                        contactInfo.position = data.subtype;
                        if (contactInfo.position == 0) {
							contactInfo.packageName = data.label;
						} else {
							contactInfo.packageName = getString(StructuredPostal.getTypeLabelResource(contactInfo.position));
						}
                        contactInfo.value = data.value;
                        addresses.add(contactInfo);
                    }

                    else if(data.kind == 7) { // nickname
                        if(nicknames == null) {
							nicknames = data.value;
						} else {
							nicknames = nicknames + "," + data.value;
						}
                    }

                    else if(data.kind == 11) { // website
                        ContactDisplayInfo contactInfo = new ContactDisplayInfo();
                        contactInfo.kind = 4;
                        contactInfo.value = data.value;
                        contactInfo.packageName = getString(IconResolver.getLabelId(contactInfo.kind));
                        websites.add(contactInfo);
                    }

                    else if(data.kind == 9) { // company
                        ContactDisplayInfo contactInfo = new ContactDisplayInfo();
                        contactInfo.kind = 6;
                        contactInfo.position = data.subtype;
                        contactInfo.packageName = getString(Organization
                                .getTypeLabelResource(contactInfo.position));
                        // 只有 type = custom 的时候，才有名称
                        if(contactInfo.position == 0) {
                            // A custom organization with no label keeps the platform type label.
                            contactInfo.packageName = data.label == null ? contactInfo.packageName
                                    : data.label;
                        }
                        contactInfo.value = data.value;
                        organizations.add(contactInfo);
                    }

                    else if(data.kind == 8) { // note
                        ContactDisplayInfo contactInfo = new ContactDisplayInfo();
                        contactInfo.kind = 11;
                        contactInfo.packageName = getString(IconResolver.getLabelId(contactInfo.kind));
                        contactInfo.value = data.value;
                        notes.add(contactInfo);
                    }

                    else if(data.kind == 5) { // event
                        ContactDisplayInfo contactInfo = new ContactDisplayInfo();
                        contactInfo.kind = 10;
                        contactInfo.position = data.subtype;
                        contactInfo.packageName = getString(Event.getTypeResource(contactInfo.position));
                        if(contactInfo.position == 0) contactInfo.packageName = data.label;
                        contactInfo.value = data.value;
                        dateList.add(contactInfo);
                    }
                }

            }
            if(emails != null && emails.size() > 0) {
                items.addAll(emails);
            }

            // For a dirty raw contact no group row is added at all.
            if (!rawContact.dirty) {
                mGroupIdList = rawContact.groupIds;
                if (mGroupIdList != null && mGroupIdList.size() > 0) {
                    String name = null;
                    int size = mGroupIdList.size();
                    for (int i = 0; i < size; i++) {
                        int groupId = (Integer) mGroupIdList.get(i);
                        ContactIdGroup idGroup = GroupsDataCache.getInstance().getGroupById(groupId);
                        // The first group sets the text, or the no-group string when that group is
                        // missing from the cache. Later missing groups are skipped, so ids [3, 7]
                        // with only 3 known give just that group's name.
                        if (name == null) {
                            if (idGroup != null) {
            					name = idGroup.getName(); 
            				} else {
            					name = getString(R.string.no_group);
            				}
            			} else {
            				if (idGroup != null) {
                                name += "," + idGroup.getName();
            				}
            			}
                    }
                    createGroupField(name);
                } else {
                    createGroupField(null);
                }
            }

            // ringtone
            ContactDisplayInfo ringToneInfo = new ContactDisplayInfo();
            ringToneInfo.kind = 9;
            ringToneInfo.packageName = getString(IconResolver.getLabelId(ringToneInfo.kind));
            String ringTone = rawContact.ringtone;
            if(ringTone == null) {
                ringToneInfo.value = getString(com.jb.zerosms.R.string.ringtone_default);
            }
            else {
                ringToneInfo.value = getRingtoneTitle(ringTone);
            }
            items.add(ringToneInfo);
            //end ringtone
            
            if(addresses != null && addresses.size() > 0) {
                items.addAll(addresses);
            }
            if(organizations != null && organizations.size() > 0) {
                items.addAll(organizations);
            }
            if(ims != null && ims.size() > 0) {
                items.addAll(ims);
            }
            if(nicknames != null) {
                ContactDisplayInfo contactInfo = new ContactDisplayInfo();
                contactInfo.kind = 5;
                contactInfo.value = nicknames;
                contactInfo.packageName = getString(IconResolver
                        .getLabelId(contactInfo.kind));
                items.add(contactInfo);
            }
            if(dateList != null && dateList.size() > 0) {
                items.addAll(dateList);
            }
            if(websites != null && websites.size() > 0) {
                items.addAll(websites);
            }
            if(notes != null && notes.size() > 0) {
                items.addAll(notes);
            }

            // The same list instance is handed over on every rebuild.
            adapter.setItems(items);
        }
        catch (Throwable e) { 
            // Any failure is printed and setItems is skipped for that rebuild.
            e.printStackTrace();
        }
    }

    /**
     * Appends the group row to items; a null name shows the no-group string.
     */
    public void createGroupField(String name) {
        ContactDisplayInfo idGroup = new ContactDisplayInfo();
        idGroup.kind = 8;
        idGroup.packageName = getString(IconResolver.getLabelId(idGroup.kind));

        if(name == null) {
            idGroup.value = getString(R.string.no_group);
        }
        else {
            idGroup.value = name;
        }
        items.add(idGroup);
    } 

    /**
     * Static and uses the application context. It returns null when the string is null or no
     * Ringtone can be obtained for the URI.
     */
    public static String getRingtoneTitle(String ringTone) {
        String title = null;
        if(ringTone != null) {
            Uri ringTonedUri = Uri.parse(ringTone);
            if(ringTonedUri != null) {
                Ringtone ring = RingtoneManager.getRingtone(MmsApp.getApplication().getApplicationContext(),
                        ringTonedUri);
                if(ring != null) {
                    title = ring.getTitle(MmsApp.getApplication().getApplicationContext());
                }
            }
        }
        return title;
    }
    
    /**
     * Offers a single copy-to-clipboard option; CopyTextClickListener receives the text and the
     * dialog so it can act on the chosen option.
     */
    private void showItemMenu(final String copy) {
        ListDialog dlg = DialogUtils.createListDialog(this, getString(R.string.contact_operator), new String[] {
            getString(R.string.copy_to_klipart)});
        dlg.setOnItemClickListener(new CopyTextClickListener(this, copy, dlg));
        dlg.show();
   }
}
