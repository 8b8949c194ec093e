/*
 * Shows the call history and header for one phone number from the launching intent. onCreate binds
 * views, creates the shared handler and starts loader 1, which fills CallLogCursorAdapter with
 * calls whose number ends with the intent's key. refreshContact, run on every onStart, fills the
 * header from the contact cache, then the local intercept cache, then cloud number info. Selection
 * mode swaps the normal bar for an edit bar and collects row ids in selectedIds for the delete
 * dialog, and the tag receiver is registered in onResume and unregistered in onDestroy.
 */
package com.jb.zerocontacts.calllog;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerocontacts.intercept.model.CloudInterceptDbHelper;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerocontacts.intercept.net.ImageLazyLoadUtil;
import com.jb.zerocontacts.helper.ListPopupDialog;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerodialer.R;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactUpdateListener;
import com.jb.zerosms.gosmscom.GoSmsSkinActivity;
import com.jb.zerosms.ui.helper.DialogUtils;
import com.jb.zerosms.ui.zerocontact.ZeroContactDetailActivity;
import com.jb.zerosms.util.BitmapUtil;
import com.jb.zerosms.util.ContactUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CallDetailActivity extends GoSmsSkinActivity implements LoaderManager.LoaderCallbacks, Handler.Callback, View.OnClickListener, ContactUpdateListener{

	ImageView contactAvatar;
	private TextView nameText;
	private TextView tagText;
	String phoneNumber;
	private String numberKey;
	private View normalBar;
	private View editBar;
	private ImageView menuButton;
	
	private ContactDataItem contactItem;
	PhoneNumEntry phoneNumEntry = null;
	
	/**
	 * Static and replaced by each onCreate; because it is built there, it runs on the main
	 * thread's looper and sends its messages to handleMessage.
	 */
	public static Handler sHandler = null;
	Drawable defaultAvatar;
	ListPopupDialog menuDialog;
	
	private RelativeLayout contactArea;
	
	private View deleteButton;
	private View selectAllButton;
	private ImageView newContactIcon;
	private View callButton;
	private View smsButton;
	
	private ListView callList;
	private View emptyView;
	private TextView emptyText;
	
	/**
	 * Read by onBackPressed; while true, Back leaves selection mode instead of closing the screen.
	 */
	boolean selectionMode = false;
	private boolean allSelected = false;
	/**
	 * Ids of the selected call log rows, taken from column 0 of the adapter's cursor; the delete
	 * button acts only when this list is non-empty.
	 */
	List selectedIds = null;
	
	/**
	 * Local directory handed to ImageLazyLoadUtil along with each tag icon URL.
	 */
	private String tagIconDir = Environment.getExternalStorageDirectory() + "/ZeroDialer/tagIcon/";
	
	private String contactName;
	
	private CallLogCursorAdapter callLogAdapter = null;
	
	/**
	 * Filter for the addtag broadcast; onResume registers the receiver with it and onDestroy
	 * unregisters it.
	 */
	private IntentFilter tagFilter = new IntentFilter("com.jb.zerodialer.addtag");
	private TagReceiver tagReceiver = new TagReceiver(this);
	
	/**
	 * The raw LoaderCallbacks interface hands over an Object, so this casts it and forwards to the
	 * Cursor overload below.
	 */
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onLoadFinished(loader, (Cursor) data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// phone_number drives the header, call and SMS actions; num_key is only the suffix matched
		// by the call log query.
		phoneNumber = intent.getStringExtra("phone_number");
		numberKey = intent.getStringExtra("num_key");
		setContentView(R.layout.recent_calls_detail);
		defaultAvatar = getResources().getDrawable(R.drawable.zerotheme_default_head);

		// Views and the adapter must exist before the loader starts, because onLoadFinished writes
		// to callLogAdapter and emptyText.
		initViews();
		initHandler();
		setupHeaderIcons();

		getLoaderManager().initLoader(1, null, this);
	}
	
	private void setupHeaderIcons() {
		ImageView menu = (ImageView) findViewById(R.id.change_to_first);
		menu.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_title_more));
		menu.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_icon_background_selector));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on each return to the foreground, so the header is rebuilt from current cache data
		// rather than only once at creation.
		refreshContact();
	}
	
	private void initHandler() {
		sHandler = new Handler(this);
	}

	private void initViews() {
		bindViews();
		
		initCallList();
	}
	
	private void bindViews() {
		menuButton = (ImageView) findViewById(R.id.change_to_first);
		contactArea = (RelativeLayout) findViewById(R.id.contact_area);
		
		contactAvatar = (ImageView) findViewById(R.id.contact_pic);
		nameText = (TextView) findViewById(R.id.contact_name);
		tagText = (TextView) findViewById(R.id.contact_tag);
		newContactIcon = (ImageView) findViewById(R.id.newContactIcon);
		
		normalBar = findViewById(R.id.normal_bar);
		editBar = findViewById(R.id.edit_bar);
		
		deleteButton = findViewById(R.id.btn_delete);
		selectAllButton = findViewById(R.id.btn_select_all);
		
		callButton = findViewById(R.id.call);
		smsButton = findViewById(R.id.sms);
		
		menuButton.setOnClickListener(this);
		contactArea.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
	}
	
	/**
	 * The contact is looked up by the number with separators stripped. If none matches, the tag
	 * comes from the intercept cache entry, or failing that from the cloud info, and the final
	 * block decides what the name line shows.
	 */
	final void refreshContact() {
		contactItem = ContactCacheManager.getInstance().getContactsCache().getItemByNumber(PhoneNumberUtils.stripSeparators(phoneNumber));
		phoneNumEntry = ContactsInterceptCache.instance().getPhoneNumEntry(phoneNumber);
		if(contactItem != null) {
			contactName = contactItem.getName();
			contactItem.addListener(this);
			byte[] bytes = ContactCacheManager.getInstance().getContactsCache().loadPhoto(contactItem.getId());
			// A stored photo is decoded and drawn with rounded corners of radius 90; a null or
			// zero-length result shows the default avatar instead.
			if(bytes != null && bytes.length > 0) {
				Bitmap photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				contactAvatar.setImageBitmap(BitmapUtil.roundCorners(photo, 90));
			} else {
				contactAvatar.setImageDrawable(defaultAvatar);
			}
		} else {
			contactName = null;
			if(phoneNumEntry != null) {
				// The entry's mark type selects a tag; when one exists, its label is shown and its
				// icon is loaded into the avatar, with the default avatar passed for both fallback
				// drawables.
				TagEntry tagEntry = ContactsInterceptCache.instance().getTagEntryByMarkType(phoneNumEntry.get_markType());
				if(tagEntry != null) {
					tagText.setVisibility(View.VISIBLE);
					tagText.setText(tagEntry.get_tag());
					
					ImageLazyLoadUtil.Instance.loadDrawable(tagEntry.get_tagIconUrl(), 
							contactAvatar, defaultAvatar, defaultAvatar, tagIconDir);
					
				} else {
					tagText.setVisibility(View.GONE);
					contactAvatar.setImageDrawable(defaultAvatar);
				}
			} else {
				// Not in the local cache: fall back to the cloud number info
				phoneNumEntry = CloudInterceptDbHelper.getInstance().getCloudNumInfo(phoneNumber);
				if(phoneNumEntry != null) {
					TagEntry tagEntry = ContactsInterceptCache.instance().getTagEntryByMarkType(phoneNumEntry.get_markType());
					if(tagEntry != null) {
						tagText.setVisibility(View.VISIBLE);
						tagText.setText(tagEntry.get_tag());
						
						ImageLazyLoadUtil.Instance.loadDrawable(tagEntry.get_tagIconUrl(), 
								contactAvatar, defaultAvatar, defaultAvatar, tagIconDir);
					} else {
						tagText.setVisibility(View.GONE);
						contactAvatar.setImageDrawable(defaultAvatar);
					}
				} else {
					tagText.setVisibility(View.GONE);
					contactAvatar.setImageDrawable(defaultAvatar);
				}
			}
			
		}
		// Reached when no contact matched or the contact's name is empty. Mark types -1 and 0
		// count as unmarked, as in showMenu and onClick: an unknown number with mark type 0 shows
		// the number and the add-contact icon, while one with mark type 3 shows the number without
		// that icon.
		if(TextUtils.isEmpty(contactName)) {
			nameText.setText(phoneNumber);
			
			if(phoneNumEntry == null) {
				newContactIcon.setVisibility(View.VISIBLE);
				newContactIcon.setImageResource(R.drawable.zerotheme_edit_top_add_contact_selector);
				contactAvatar.setImageDrawable(defaultAvatar);
			} else {
				if(phoneNumEntry.get_markType() == -1 || phoneNumEntry.get_markType() == 0) {
					newContactIcon.setVisibility(View.VISIBLE);
					newContactIcon.setImageResource(R.drawable.zerotheme_edit_top_add_contact_selector);
				} else {
					newContactIcon.setVisibility(View.GONE);
				}
			}
			
		} else {
			nameText.setText(contactName);
			newContactIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onUpdate(ContactDataItem contactData) {
		// Null updates are dropped; the others go through sHandler, so the avatar is set on that
		// handler's thread whatever thread called onUpdate.
		if(contactData != null) {
			sHandler.post(new AvatarUpdater(this, contactData));
		}
	}
	
	private void initCallList() {
		selectedIds = new LinkedList();
		callList = (ListView) findViewById(R.id.call_list);
		emptyView = findViewById(R.id.empty_panel);
		emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
		callList.setEmptyView(emptyView);
		
		callLogAdapter = new CallLogCursorAdapter(this, null, 0);
		callList.setAdapter(callLogAdapter);
	}
	
	@Override
	public Loader onCreateLoader(int token, Bundle data) {
        CursorLoader loader;
        try{
	        // LIKE '%' + key matches every number ending in the key: key 1234 matches 1234 and
	        // 5551234 but not 12345. Rows come newest first, and any failure while building the
	        // loader yields null.
	        loader = new CursorLoader(this, CallLog.Calls.CONTENT_URI, CallLogColumns.getProjection(getApplicationContext()), "number LIKE ?", new String[] { "%" + numberKey }, "date DESC");
        }catch(Throwable e){
        	e.printStackTrace();
        	loader = null;
        }
        return loader;
	}

	public void onLoadFinished(Loader loader, Cursor data) {
		// Checked positions are reset on each new cursor because they index rows of the previous
		// one; the no-record text is set only once a cursor has arrived.
		if(data == null) {
			callLogAdapter.swapCursor(null);
		} else {
			callLogAdapter.swapCursor(data);
			callLogAdapter.resetCheckedPositions();

			emptyText.setText(R.string.recent_call_no_record);
		}	
	}

	@Override
	public void onLoaderReset(Loader loader) {
		callLogAdapter.swapCursor(null);
	}
	

	private void setDeleteEnabled(boolean enabled) {
		if (deleteButton != null && deleteButton.isEnabled() != enabled) {
			deleteButton.setEnabled(enabled);
		}
	}

	final void setSelectionMode(boolean flag) {
		// Entering the mode starts from an empty selection by clearing the ids and checked rows;
		// leaving it keeps them. Either way the list is redrawn to show or hide the check state.
		if(flag) {
			selectedIds.clear();

			callLogAdapter.resetCheckedPositions();
			
			callLogAdapter.setSelectionMode(true);
			editBar.setVisibility(View.VISIBLE);
			normalBar.setVisibility(View.GONE);
		} else {
			callLogAdapter.setSelectionMode(false);
			editBar.setVisibility(View.GONE);
			normalBar.setVisibility(View.VISIBLE);
		}
		callLogAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onBackPressed() {
		// Back first leaves selection mode; only a second press reaches the default handling.
		if(selectionMode) {
			selectionMode = false;
			setSelectionMode(selectionMode);
			return;
		}
		super.onBackPressed();
	}
	
	private void showDeleteDialog() {
		DialogUtils.showSimpleDialog(this, 
				getString(R.string.warming),
				getString(R.string.clear_call_dialog_content),
				new CallDetailDeleteListener(this));
	}
	
	private void showMenu() {
		// The popup is built once and cached, so its labels reflect the state at first open. A
		// known contact gets only the first item, a marked number gets the first item plus a
		// cancel-mark label, and anything else gets the whole array.
		if(menuDialog == null) {
			List menuLables = null;
			String[] menuItems = getResources().getStringArray(R.array.calldetail_popup_menu);
			if(contactItem != null) {
				menuLables = Arrays.asList(new String[] { menuItems[0] });
			} else if(phoneNumEntry != null && phoneNumEntry.get_markType() != -1 && phoneNumEntry.get_markType() != 0) {
				menuLables = Arrays.asList(new String[] { menuItems[0], getString(R.string.intercept_cancel_mark_prefix) });
			} else {
				menuLables = Arrays.asList(menuItems);
			}
			
			menuDialog = new ListPopupDialog(this, new CallDetailMenuListener(this), menuLables);
		}
		
		if(!menuDialog.isShowing()) { 
			menuDialog.showAt(0, 0);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message 1001 re-reads the contact by number and updates contactName, which the header
		// click test uses; the name text itself is not redrawn here. Every message is reported as
		// handled.
		switch (msg.what) {
		case 1001:
			ContactDataItem item = ContactCacheManager.getInstance().getContactsCache().lookupByNumber(phoneNumber);
			if(item != null) {
				contactName = item.getName();
			}
			break;

		default:
			break;
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// unregisterReceiver throws when the receiver is not currently registered, so any failure
		// is ignored.
		try {
			unregisterReceiver(tagReceiver);
		} catch (Throwable e) {
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware menu key opens the same popup as the header button and is consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMenu();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(deleteButton)) {
			if(!selectedIds.isEmpty()) {
				showDeleteDialog();
			}
		} else if(v.equals(selectAllButton)) {
			// Select-all toggles on allSelected. Selecting copies every row id into selectedIds
			// and checks its position; deselecting unchecks positions 0 to count-1 and empties the
			// list. The flag flips even when there is no cursor.
			if(!allSelected) {
				setDeleteEnabled(true);

				if (callLogAdapter.getCursor() != null) {
					Cursor cursor = callLogAdapter.getCursor();
					selectedIds.clear();
					// On an empty cursor, moveToFirst leaves it after the last row, so the loop
					// body never runs.
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						selectedIds.add(cursor.getLong(0));
						callLogAdapter.getCheckedPositions().put(cursor.getPosition(), true);
						cursor.moveToNext();
					}
				}
			} else {
				setDeleteEnabled(false);

				if (callLogAdapter.getCursor() != null) {
					for(int i = 0; i < callLogAdapter.getCursor().getCount(); i++) {
						callLogAdapter.getCheckedPositions().put(i, false);
					}
					selectedIds.clear();
				}
			}
			allSelected = !allSelected;
			callLogAdapter.notifyDataSetChanged();
		} else if(v.equals(callButton)) {
			// A call is placed only when the intent supplied a number.
			if(phoneNumber != null) {
				BackgroundUploader.logUiEvent("detail_call");
				ContactActionHelper.getInstance().call(this, phoneNumber);
			}
		} else if(v.equals(smsButton)) {
			BackgroundUploader.logUiEvent("detail_sms");
			ContactActionHelper.getInstance().sendSms(this, phoneNumber, null);
		} else if(v.equals(contactArea)) {
			// With no name and no real mark, the tap starts contact creation for the number. With
			// a cached contact, it opens that contact's details. A marked number without a contact
			// does nothing.
			if(TextUtils.isEmpty(contactName) 
					&& (phoneNumEntry == null || phoneNumEntry.get_markType() == -1 || phoneNumEntry.get_markType() == 0)) {
				ContactUtil.createContact(this, phoneNumber);
				BackgroundUploader.logUiEvent("detail_new");
			} else {
				if(contactItem != null) {
					Intent intent = new Intent(this, ZeroContactDetailActivity.class);
					intent.putExtra("contact_id", (int)contactItem.getId());
					startActivity(intent);
					BackgroundUploader.logUiEvent("detail_look");
				}
			}
			
		} else if(v.equals(menuButton)) {
			showMenu();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(tagReceiver, tagFilter);
	}
}
