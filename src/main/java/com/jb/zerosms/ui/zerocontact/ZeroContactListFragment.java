/*
 * Shows the contacts list with a search box as the first list row, a letter ruler, pinned section
 * headers and a batch-selection mode. Contacts come from the ContactCacheManager contacts cache:
 * onAttach registers listeners on it, and filterContacts either loads the full and starred lists
 * into the adapter or narrows them with ContactSearcher. The mode field switches between normal
 * (0) and selection (2). A long press enters selection, the SelectionCache singleton holds the
 * chosen contacts, and resetState plus SelectionCache.reset return to normal. Views are inflated
 * once into rootView and reused. The apply*Theme methods re-read drawables and colours from
 * ThemeManager.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerocontacts.main.BaseFragment;
import com.jb.zerocontacts.main.MainActivity;
import com.jb.zerocontacts.helper.ListPopupDialog;
import com.jb.zerosms.R;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.FrequentDataListener;
import com.jb.zerosms.data.CacheClearListener;
import com.jb.zerosms.data.Contact;
import com.jb.zerosms.data.LauncherHelper;
import com.jb.zerosms.ui.LetterToast;
import com.jb.zerosms.ui.RulerChangeListener;
import com.jb.zerosms.ui.RulerView;
import com.jb.zerosms.ui.contacts.PinnedHeaderListView;
import com.jb.zerosms.ui.customcontrols.ThemeTopPanel;
import com.jb.zerosms.ui.helper.DialogUtils;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.widget.SearchEditText;
import com.jb.zerosms.ui.zerocontact.data.ContactAccountData;
import com.jb.zerosms.ui.zerocontact.data.RawContactEntry;
import com.jb.zerosms.util.ActionUtils;
import com.jb.zerosms.util.TermsHelper;
import com.jb.zerosms.util.search.ContactSearcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the click, scroll, item-click, long-click and ruler listener for its own views, so each
 * callback checks view ids or positions to decide what to do.
 */
public class ZeroContactListFragment extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, RulerChangeListener {
	/**
	 * Built on the first onCreateView and kept, so later calls return the same view tree instead
	 * of inflating again.
	 */
	private View rootView;
	private View backgroundView;
	private TextView titleText;
	/**
	 * Created in onAttach, which runs before onCreateView, so initViews can attach it to the list.
	 */
	SectionedContactListAdapter adapter;
	private LetterToast letterToast;
	/**
	 * True while a non-empty search filter is applied. It is written both by filterContacts and by
	 * applySearchState.
	 */
	private boolean searchActive = false;
	/**
	 * Package-private. In this file it is only reset to false, in onResume.
	 */
	boolean needsReload = false;
	private ImageButton menuButton;
	private ImageButton addButton;
	private View topBar;
	RulerView rulerView;
	Context context;
	MainActivity activity;
	// 0 = normal list, 2 = batch selection
	int mode = 0;
	boolean swiping = false;
	/**
	 * Routes messages to handleMsg through a weak reference (see BaseHandler).
	 */
	BaseHandler handler = new BaseHandler(this);
	private TextView pinnedHeaderView;
	TextView emptyView;
	ListPopupDialog menuPopup;
	PinnedHeaderListView pinnedHeaderListView;
	/**
	 * The real text-entry field. It is visible only in expanded search mode, and its text drives
	 * filtering through watcher.
	 */
	SearchEditText searchEdit;
	//放在ListView中作为Header
	private RelativeLayout searchHeader;
	private LinearLayout searchContainer;
	/**
	 * Tap target shown in the collapsed search state in place of searchEdit. A touch on it is
	 * handled by ContactTouchListener.
	 */
	private SearchEditText searchClickEdit;
	private ImageView searchIcon;
	private TextView searchTextView;
	/**
	 * Looked up lazily in setSelectionBar, so it stays null until the first long press. Every use
	 * outside that method null-checks it.
	 */
	private View selectionBar;
	private RelativeLayout deleteLayout;
	private RelativeLayout groupLayout;
	private RelativeLayout sendLayout;
	/**
	 * Inflated from a ViewStub on the first entry into selection mode. Until then,
	 * applyTopPanelTheme and the visibility calls skip it.
	 */
	private ThemeTopPanel topPanel;
	private ImageView confirmIcon;
	private ImageView cancelIcon;
	ProgressBar progressBar;

	/**
	 * Attached only to searchEdit, in initSearchHeader.
	 */
	TextWatcher watcher = new SearchTextWatcher(this);
	/**
	 * Rebuilt for each non-empty search and cleared when the search ends.
	 */
	private List filteredContacts;
	/** List of all contacts, such as received from the model. */
	List allContacts;
	/** List of group, such as received from the model. */
	List contactGroups;

	/**
	 * Registered on the contacts cache in onAttach and removed in onDestroy.
	 */
	private FrequentDataListener contactListener = new ContactListLoadListener(
			this);

	// 监听数据变化
	private CacheClearListener dataListener = new DataChangeListener(this);

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * 初始化
	 */
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// Both fields are taken from the host. The cast assumes the host is a MainActivity and
		// throws ClassCastException otherwise.
		this.context = getActivity();
		this.activity = (MainActivity) getActivity();
		adapter = new SectionedContactListAdapter(context);

		// Each registration here is paired with a removal in onDestroy.
		ContactCacheManager.getInstance().getContactsCache().addListener(contactListener);

		Contact.addCacheClearListener(dataListener);

		// Sends action code 1 to the contacts cache. This happens only after both listeners are
		// registered.
		ContactCacheManager.getInstance().getContactsCache()
				.handleAction(1);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// When the view is reused, it must first be detached from its old parent, because a View
		// can have only one parent. Returning it still attached would make the new container fail
		// when it adds it.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			// Inflated without a parent, so the layout is not tied to any one container.
			rootView = inflater.inflate(R.layout.zero_contact,
					null);

			initViews();
		}

		// Runs on every call, including reuse, so theme changes made while the view was detached
		// are picked up.
		applyTheme();

		return rootView;
	}

	@Override
	public void processBeforeIn() {
		super.processBeforeIn();
		applyTheme();
		applySelectionTheme();
		applyTopPanelTheme();
		applySearchTheme();
	}

	/**
	 * 数据刷新
	 */
	@Override
	public void onResume() {

		// Refreshed here because the fragment may be resumed under a recreated activity.
		activity = (MainActivity) getActivity();
		context = getActivity();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		needsReload = false;

		// Unless a search is showing, this leaves selection mode and reloads the full list via
		// resetState, which calls filterContacts("").
		if (!adapter.isSearchMode()) {
			resetState();
		}

		super.onResume();
	}

	@Override
	public void onStop() {
		// On stop, this clears the search text and focus, restores the title bar and tabs, and
		// reloads the unfiltered list, so the fragment comes back in its plain state.
		setSearchFocus(false);
		applySearchState(false);
		filterContacts("");
		super.onStop();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// Must run first, because searchHeader is added to the list as a header below.
		initSearchHeader();

		backgroundView = rootView.findViewById(R.id.contacts_view);
		topBar = rootView.findViewById(R.id.title_bar);
		titleText = (TextView) rootView.findViewById(R.id.contacts_text);
		addButton = (ImageButton) rootView.findViewById(R.id.creat_contact);
		menuButton = (ImageButton) rootView.findViewById(R.id.contact_list_menu);
		addButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);

		rulerView = (RulerView) rootView.findViewById(R.id.ruler);
		// Starts hidden. filterContacts("") makes it visible once the full list is loaded.
		rulerView.setVisibility(View.INVISIBLE);
		rulerView.setListener(this);
		ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
		// The letter toast is drawn over the window's decor view, so it can cover the whole
		// screen, not just this fragment.
		letterToast = new LetterToast(R.layout.letter_toast, context, decorView);

		pinnedHeaderListView = (PinnedHeaderListView) rootView.findViewById(R.id.list);
		// Inflated with the list as parent only to get layout params. It is not attached here and
		// is handed to the list as the pinned header instead.
		pinnedHeaderView = (TextView) LayoutInflater.from(context).inflate(R.layout.list_section, pinnedHeaderListView, false);
		// The search header takes list position 0, which is why the click and long-click handlers
		// subtract 1 to get an adapter position. It is added before setAdapter, which older
		// Android versions require.
		pinnedHeaderListView.addHeaderView(searchHeader);
		pinnedHeaderListView.setPinnedHeaderView(pinnedHeaderView);
		pinnedHeaderListView.setOnItemClickListener(this);
		pinnedHeaderListView.setOnItemLongClickListener(this);
		pinnedHeaderListView.setOnScrollListener(this);
		pinnedHeaderListView.setAdapter(adapter);
		initSwipeListener();

		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		initEmptyView();
	}

	/**
	 * 初始化搜索框
	 */
	private void initSearchHeader() {
		// Guards against inflating the header twice when initViews runs again.
		if (searchHeader == null) {
			searchHeader = (RelativeLayout) LayoutInflater.from(activity).inflate(
					R.layout.zspdi_search_box, pinnedHeaderListView, false);
			searchEdit = (SearchEditText) searchHeader.findViewById(R.id.zspdi_zssearch_edit);
			searchEdit.setFocusable(true);
			searchEdit.setFocusableInTouchMode(true);
			
			searchClickEdit = (SearchEditText) searchHeader.findViewById(R.id.zspdi_zssearch_edit1);
			searchClickEdit.setFocusable(true);
			searchClickEdit.setFocusableInTouchMode(true);
			
			searchContainer = (LinearLayout) searchHeader.findViewById(R.id.zspdi_zssearch_container);
			searchIcon = (ImageView) searchHeader.findViewById(R.id.zspdi_search_icon);
			searchTextView = (TextView) searchHeader.findViewById(R.id.zspdi_search_tx);
			
			//默认状态是单击搜索按钮时的状态，因此隐藏EditText，显示单击模式
			setSearchEditMode(false);
			
			
			// Three listeners: tapping the collapsed container, touching the tap field, and the
			// keyboard's editor action.
			searchContainer.setOnClickListener(new ContactClickListener(this));
			searchEdit.addTextChangedListener(watcher);
			searchClickEdit.setOnTouchListener(new ContactTouchListener(this));
			searchEdit.setOnEditorActionListener(new ContactEditorActionListener(this));
			applySearchTheme();
		}
	}
	
	/** 
	 * 切换显示EditText或者仅仅图标和文字
	 * @param showEditText
	 */
	void setSearchEditMode(boolean showEditText) {
		// true expands: it hides the collapsed pieces, shows searchEdit, focuses it and opens the
		// keyboard. false only swaps visibility back; it does not clear text or hide the keyboard,
		// so callers do that themselves.
		if (showEditText) {
			searchContainer.setVisibility(View.GONE);
			searchClickEdit.setVisibility(View.GONE);
			searchEdit.setVisibility(View.VISIBLE);
			searchEdit.requestFocus();
			searchClickEdit.clearFocus();
			TermsHelper.showKeyboard(activity, searchEdit);
		} else {
			searchEdit.setVisibility(View.GONE);
			searchClickEdit.setVisibility(View.VISIBLE);
			searchContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean isEditState() {
		// Reports an editing state when the search field is focused or holds text, or when the
		// list is in selection mode (2).
		boolean searchEditFocused = searchEdit != null && (searchEdit.isFocused() || searchEdit.getText().toString().length() > 0);

		return searchEditFocused || mode == 2;
	}

	/** Execute back-button actions for this view. */
	@Override
	public boolean onBackPressed() {

		// Search is handled before selection mode. Example: with "ab" typed and the field focused,
		// the first Back only removes focus and keeps the filter. The second Back finds the field
		// unfocused with text, so it clears the text and reloads the full list.
		if (searchEdit != null) {
			TermsHelper.hideKeyboard(activity, searchEdit);
			String text = searchEdit.getText().toString();
			if (searchEdit.isFocused()) {
				searchEdit.clearFocus();

				// A focused but empty field is also collapsed back to the tap-target state.
				if (text.length() == 0) {
					searchEdit.setText("");
					setSearchEditMode(false);
					filterContacts("");
				}
				return true;
			} else if (text.length() > 0) {
				searchEdit.setText("");
				setSearchEditMode(false);
				filterContacts("");
				return true;
			} 
		}
		// In selection mode, Back exits it and empties the selection. Returning false lets the
		// host handle Back itself.
		if (mode == 2) {
			resetState();
			SelectionCache.getInstance().reset();
			return true;
		}

		return false;
	}

	/**
	 * 根据关键词过滤联系人
	 * @param searchText
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	void filterContacts(final String searchText) {

		// Logged on every call, including the resets that pass "".
		BackgroundUploader.logEvent("concat_src");

		// Both null and "" count as no search.
		searchActive = searchText != null && !searchText.equals("");
		if (!searchActive) {
			if (rulerView != null) {
				rulerView.setVisibility(View.VISIBLE);
			}
			adapter.setSearchMode(searchActive);
			if (filteredContacts != null) {
				filteredContacts.clear();
			}
			emptyView.setVisibility(View.GONE);
			// The normal path always reloads both lists from the cache. The search path filters
			// the allContacts captured here, so at least one normal load must happen first.
			allContacts = ContactCacheManager.getInstance().getContactsCache().getContacts();
			contactGroups = ContactCacheManager.getInstance().getContactsCache().getStarredContacts();
			adapter.setStarredContacts(contactGroups);
			adapter.setContacts(allContacts);

		} else {
			if (rulerView != null) {
				rulerView.setVisibility(View.GONE);
			}
			// Without a previous normal load there is nothing to filter, and the adapter keeps
			// what it had.
			if (allContacts == null || adapter == null) {
				return;
			}
			filteredContacts = new ArrayList();

			// Search results are filtered further: items whose type is 3 are left out.
			List contacts = ContactSearcher.filter(allContacts, searchText);
			adapter.setSearchMode(searchActive);
			for (ContactDataItem value : (List<ContactDataItem>) contacts) {
				if(value.getType()!=3){
					filteredContacts.add(value);
				}
			}

			adapter.setContacts(filteredContacts);

			// Jumps to the top so the first match is visible.
			pinnedHeaderListView.setSelection(0);
			// filteredContacts was just created, so this checks only for zero matches, which shows
			// the "no result" text.
			if (filteredContacts == null || filteredContacts.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			
		}
	}

	/**
	 * Execute any UI changes upon search activation or deactivation.
	 */
	private void applySearchState(final boolean on) {
		// The selection top panel is hidden in both branches. Turning search on also hides the
		// title bar and the activity's tabs.
		if (on) {
			setTopTopPanelVisible(false);
			if (topPanel != null) {
				topPanel.setVisibility(View.GONE);
			}
			searchActive = true;
		} else {
			if (topPanel != null) {
				topPanel.setVisibility(View.GONE);
			}
			searchActive = false;
			setTopTopPanelVisible(true);
		}
	}

	/**
	 * Set search focus property, for both UI and behavior.
	 * 
	 */
	void setSearchFocus(boolean hasFocus) {
		// Turning focus off also clears the text. setText fires the TextWatcher attached to
		// searchEdit.
		if (searchEdit == null) {
			return;
		}
		if (hasFocus) {
			searchEdit.requestFocus();
			TermsHelper.showKeyboardNow(context, searchEdit);
		} else if (!hasFocus && searchEdit != null) {
			searchEdit.setText("");
			searchEdit.clearFocus();
			TermsHelper.hideKeyboard(context, searchEdit);
		}
	}

	/**
	 * INVISIBLE keeps the bar's layout space, so the list does not jump. The activity's tab change
	 * is skipped entirely when topBar has not been found yet.
	 */
	public void setTopTopPanelVisible(boolean visible) {
		if (topBar != null) {
			if (visible) {
				topBar.setVisibility(View.VISIBLE);
			} else {
				topBar.setVisibility(View.INVISIBLE);
			}
			if(activity != null) {
				activity.changeTab(visible);
			}
		}
	}

	@Override
	public void onClick(final View v) {
		// One handler serves the title buttons, the three selection-bar buttons and the two
		// top-panel icons, told apart by view id.
		int id = v.getId();


		if (id == R.id.contact_list_menu) {
			openOrCloseMenu();
		} else if (id == R.id.creat_contact) {
			ContactActionHelper.addNewContact((Activity) context);
			BackgroundUploader.logEvent("concat_new");
		} else if (id == R.id.contact_group_group) {
			BackgroundUploader.logEvent("long_002");
			// The group action passes the selected names from SelectionCache to sendSms.
			ArrayList name = SelectionCache.getInstance().getNames();
			if (name != null) {
				ContactActionHelper.getInstance().sendSms((Activity) context, name);
			}

			// After each batch action, the list goes back to normal mode and the selection is
			// emptied.
			resetState();
			SelectionCache.getInstance().reset();
		} else if (id == R.id.contact_group_sent) {
			BackgroundUploader.logEvent("long_003");
			// The send action passes SelectionCache's log string as the third sendSms argument,
			// with null as the second.
			String log = SelectionCache.getInstance().getLog();
			ContactActionHelper.getInstance().sendSms(activity, null, log);
			resetState();
			SelectionCache.getInstance().reset();
		} else if (id == R.id.contact_group_delete) {
			BackgroundUploader.logEvent("long_004");
			// Delete only opens a confirmation. The actual action is handled by
			// ClearCacheClickListener.
			showDeleteConfirm();
		} else if (id == R.id.contact_top_sel_done) {
			// Acts as a select-all toggle. Example: with 3 contacts and 2 selected, allSelected is
			// false, so the cache is reset and all 3 are added. Pressing again finds all 3
			// selected, clears them and leaves selection mode.
			List contacts = ContactCacheManager.getInstance().getContactsCache().getContacts();
			ContactAccountData accountData = SelectionCache.getInstance().getCache(mode);
			if (contacts != null) {
				// If there is no cache for this mode yet, it is treated as not everything being
				// selected.
				if (accountData != null && allSelected(contacts, accountData)) {
					accountData.clear();
					resetState();
					SelectionCache.getInstance().reset();
				} else {
					// The reset comes first so contacts that are already selected are not added
					// twice.
					SelectionCache.getInstance().reset();
					Iterator i = contacts.iterator();
					while (i.hasNext()) {
						ContactDataItem value = (ContactDataItem) i.next();
						SelectionCache.getInstance().addEntry(value.getNumber(), value.getName());
						SelectionCache.getInstance().getCache(mode)
								.addRawContact(value.getId(), value.getNumber(), value.getName());
					}
					adapter.notifyDataSetChanged();
				}
			}
		} else if (id == R.id.contact_top_sel_cancel) {
			resetState();
			SelectionCache.getInstance().reset();
		}
	}

	/**
	 * Stops at the first contact missing from accountData, matched by id and name. An empty list
	 * returns true.
	 */
	private boolean allSelected(List contacts, ContactAccountData accountData) {
		Iterator i = contacts.iterator();
		while (i.hasNext()) {
			ContactDataItem value = (ContactDataItem) i.next();
			if (!accountData.containsRawContact(value.getId(), value.getName())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only fills accountType when it is null, using the number of the cached item at rawId.
	 * Existing values are kept.
	 */
	public void getNumber(RawContactEntry rawContact) {
		if (rawContact.accountType == null) {
			rawContact.accountType = ContactCacheManager.getInstance().getContactsCache().getItem(rawContact.rawId).getNumber();
		}
	}

	/**
	 * Shows the title merge_delete, two choices (delete selected, delete all) and a cancel button,
	 * all routed to ClearCacheClickListener.
	 */
	private void showDeleteConfirm() {
		DialogUtils.showTwoButtonDialogAlt(context,
				new ClearCacheClickListener(this), null, R.string.merge_delete,
				R.string.delete_selected_contact, R.string.delete_all_contacts, R.string.cancel);
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position,
			final long id) {
		
		// Position 0 is the search header, so taps on it are ignored here.
		if (position == 0) {
			return;
		}
		// Example: a tap at list position 1 gives realPos 0. In normal, non-search mode that row
		// opens the groups screen rather than a contact.
		int realPos = position - 1;
		if (realPos == 0 && mode == 0  && !adapter.isSearchMode()) {
			Intent intent = new Intent(((Activity) context),	ZeroGroupsListActivity.class);
			startActivity(intent);
			BackgroundUploader.logEvent("c_group");
		}

		else if (!(view.getTag() instanceof ContactSectionTag)) {
			// Section header rows carry a ContactSectionTag and are skipped. Only ContactDataItem
			// rows react.
			Object value = adapter.getItem(realPos);
			if (value instanceof ContactDataItem) {
				ContactDataItem contact = (ContactDataItem) value;
				// In selection mode a tap toggles the contact. Otherwise it opens the detail
				// screen with the id passed as an int extra under "contact_id".
				if (mode == 2) {
					toggleContact(contact);
					adapter.notifyDataSetChanged();
				} else {
					if(adapter.isSearchMode()){
						BackgroundUploader.logEvent("c_001");
					} else {
						BackgroundUploader.logEvent("c_contact");
					}
					Intent intent = new Intent(getActivity(),
							ZeroContactDetailActivity.class);
					intent.putExtra("contact_id", (int) contact.getId());
					startActivity(intent);
				}
			}
		}

	}

	/**
	 * Static, with only a weak reference to the fragment, so queued messages do not keep a
	 * destroyed fragment alive. Messages that arrive after it has been collected are dropped.
	 */
	public static class BaseHandler extends Handler {
		private WeakReference fragmentRef;

		public BaseHandler(final ZeroContactListFragment fragment) {
			fragmentRef = new WeakReference(fragment);
		}

		@Override
		public void handleMessage(final Message msg) {
			ZeroContactListFragment zeroContactListFragment = (ZeroContactListFragment) fragmentRef
					.get();
			if (zeroContactListFragment != null) {
				zeroContactListFragment.handleMsg(msg);
			}
		}
	}

	public void handleMsg(final Message msg) {
		// Only message 10 is handled. It leaves selection mode, but only while the search field is
		// empty.
		switch (msg.what) {
		// leave selection mode when the search box is empty
		case 10: {
			if(searchEdit != null){
				if(searchEdit.getText().toString() != null && "".equals(searchEdit.getText().toString())){
					resetState();
					SelectionCache.getInstance().reset();

				} 
			}
		} break;

		default:
			break;
		}
	}

	/**
	 * Selection membership is keyed by id and name, and both accountData and SelectionCache's
	 * entry list are updated. Example: with one contact selected, tapping it removes it, the count
	 * drops to 0, and selection mode ends.
	 */
	private void toggleContact(final ContactDataItem contact) {
		ContactAccountData accountData = SelectionCache.getInstance().getCache(mode);
		if (accountData.containsRawContact(contact.getId(), contact.getName())) {
			accountData.removeFirstRawContact(contact.getId(), contact.getName());
			SelectionCache.getInstance().removeEntry(contact.getNumber(), contact.getName());
		} else {
			accountData.addRawContact(contact.getId(), contact.getNumber(), contact.getName());
			SelectionCache.getInstance().addEntry(contact.getNumber(), contact.getName());
		}
		// Passes whether any contact ids are still selected.
		resetIfEmpty(accountData.getContactIdCount() != 0);

	}

	/**
	 * Resets when the flag is false, meaning the selection has just become empty.
	 */
	private void resetIfEmpty(boolean shouldReset) {
		if (!shouldReset) {
			resetState();
			SelectionCache.getInstance().reset();
		}
	}

	@Override
	public boolean onItemLongClick(final AdapterView parent, final View view,
			final int position, final long id) {
		
		
		// A long press on the search header is consumed and does nothing.
		if (position == 0) {
			return true;
		}
		int realPos = position - 1;
		
		// Outside search, realPos 0 is the groups entry, which cannot be selected.
		if (adapter.isSearchMode() || realPos != 0) {
			if (!(view.getTag() instanceof ContactSectionTag)) {
				// Entering selection happens only from normal mode. A long press while already
				// selecting is just consumed.
				if (mode != 2) {

					BackgroundUploader.logEvent("long_001");

					if (searchEdit != null) {
						TermsHelper.hideKeyboard(activity, searchEdit);
					}
					SelectionCache.getInstance().reset();
					// Creates the selection bar and topPanel on first use, which the next two
					// lines rely on.
					setSelectionBar();
					setTopTopPanelVisible(false);
					topPanel.setVisibility(View.VISIBLE);
					
					// mode must be 2 before toggleContact, because SelectionCache.getCache is
					// looked up by mode.
					mode = 2;
					// Swiping is turned off while selecting. resetState turns it back on.
					pinnedHeaderListView.setCanSwipe(false);
					adapter.setSelectionMode(mode);
					
					selectionBar.setVisibility(View.VISIBLE);
					
					if(activity != null) {
						activity.changeTab(false);
					}
					
					Object value = adapter.getItem(realPos);
					if (value instanceof ContactDataItem) {
						ContactDataItem contact = (ContactDataItem) value;
						toggleContact(contact);
						adapter.notifyDataSetChanged();
					}

				}
			}
		}
		// Always returns true, so a long press never also fires onItemClick.
		return true;

	}

	@Override
	public void OnMoreBtnClick() {
		openOrCloseMenu();
	}

	/**
	 * If the launcher package is installed with a version code above 49, the menu becomes the hide
	 * item followed by the first two default entries.
	 */
	public void openOrCloseMenu() {
		String[] original = activity.getResources().getStringArray(R.array.zscontact_menu_strings);
		List newList = Arrays.asList(original);

		if (ActionUtils.isPackageInstalled(activity, LauncherHelper.launcherPackageName)
				&& ActionUtils.getVersionCode(activity, LauncherHelper.launcherPackageName) > 49) {
			newList = Arrays.asList(getString(R.string.contact_hide),	original[0], original[1]);
		}

		// The popup and its item listener are built with the list computed on the first call.
		// Later calls compute newList again but reuse that popup.
		if (menuPopup == null) {
			menuPopup = new ListPopupDialog(activity, new MenuItemClickListener(this, newList), newList);
		}

		// Each call toggles the popup between shown and dismissed.
		if (menuPopup != null) {
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				menuPopup.showAt(0, 0);
			}
		}
	}

	@Override
	public void onRulerChange(int letterIndex, String letter, int y) {
		if (searchEdit != null) {
			searchEdit.clearFocus();
			TermsHelper.hideKeyboard(activity, searchEdit);
		}

		letterToast.show(letter);

		if ("↑".equalsIgnoreCase(letter)) {
			pinnedHeaderListView.setSelection(0);
		} else {

			int currentPosition = adapter.getPositionForLetter(letter);

			// A negative position means no contact starts with that letter, so the list stays
			// where it is.
			if (currentPosition >= 0) {
				currentPosition += adapter.getHeaderCount() + pinnedHeaderListView.getHeaderViewsCount();
				pinnedHeaderListView.setSelection(currentPosition);
			}
		}
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		// Lets the pinned header update its label and position for the first visible row.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}

	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Any scroll state change removes focus from the search field and hides the keyboard.
        if (searchEdit != null) {
		    searchEdit.clearFocus();
			TermsHelper.hideKeyboard(context, searchEdit);
        }

		if (adapter != null) {
			// Avatars stay hidden for every state except idle. On idle they are shown again and
			// the rows are redrawn.
			adapter.setAvatarsHidden(true);
		}
		if (scrollState == SCROLL_STATE_FLING) {
			if (adapter != null) {
				adapter.setAvatarsHidden(true);
			}
		} else if (scrollState == SCROLL_STATE_IDLE) {
			if (adapter != null) {
				adapter.setAvatarsHidden(false);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void initSwipeListener() {
		// Swipe handling is delegated to ContactSwipeListener.
		pinnedHeaderListView.setOnSwipeListener(new ContactSwipeListener(this));
	}

	/**
	 * Returns to normal mode: title bar and tabs shown, selection views, top panel and empty text
	 * hidden, swipe enabled, search collapsed and the full list reloaded. Most callers also call
	 * SelectionCache.reset afterwards.
	 */
	private void resetState() {
		setTopTopPanelVisible(true);
		mode = 0;
		if (topPanel != null) {
			topPanel.setVisibility(View.GONE);
		}
		adapter.setSelectionMode(mode);
		pinnedHeaderListView.setCanSwipe(true);
		if (selectionBar != null) {
			selectionBar.setVisibility(View.GONE);
		}
		
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		
		if (searchEdit != null) {
			searchEdit.clearFocus();
			searchEdit.setText("");
			setSearchEditMode(false);
			filterContacts("");
		}
	}

	private void setSelectionBar() {
		// Each piece is looked up once and its click listener set once. The selection-bar theme is
		// applied as soon as the bar is found.
		if (selectionBar == null) {
			selectionBar = rootView.findViewById(R.id.zscontact_bottom_bar);
			applySelectionTheme();
		}
		if (groupLayout == null) {
			groupLayout = (RelativeLayout) selectionBar.findViewById(R.id.contact_group_group);
			groupLayout.setOnClickListener(this);
		}
		if (sendLayout == null) {
			sendLayout = (RelativeLayout) selectionBar.findViewById(R.id.contact_group_sent);
			sendLayout.setOnClickListener(this);
		}
		if (deleteLayout == null) {
			deleteLayout = (RelativeLayout) selectionBar.findViewById(R.id.contact_group_delete);
			deleteLayout.setOnClickListener(this);
		}
		if (topPanel == null) {
			// Once a ViewStub has been inflated it is gone from the tree, so the lookup returns
			// null and the inflated panel is found by its own id instead.
			ViewStub stub = (ViewStub) rootView.findViewById(R.id.zscontact_top_stub);
			if(stub != null){
				topPanel = (ThemeTopPanel) stub.inflate();
			} else {
				topPanel = (ThemeTopPanel) rootView.findViewById(R.id.zscontact_top);
			}
			
			topPanel.setTitle(getString(R.string.zscontact_select));
			confirmIcon = (ImageView) topPanel.findViewById(R.id.contact_top_sel_done);
			cancelIcon = (ImageView) topPanel.findViewById(R.id.contact_top_sel_cancel);
			// Must come after confirmIcon and cancelIcon are assigned, because applyTopPanelTheme
			// uses them.
			applyTopPanelTheme();
			confirmIcon.setOnClickListener(this);
			cancelIcon.setOnClickListener(this);
		}
	}

	/**
	 * Places the "no result" text about a third of the way down the screen. Example: height 1920
	 * and a margin of 10 give a top padding of 640 - 40 = 600 and side padding of 40.
	 */
	private void initEmptyView() {
		if (emptyView == null) {
			emptyView = (TextView) rootView.findViewById(R.id.contact_empty);
			emptyView.setTextColor(ThemeManager.getInstance().getColorStateList(R.color.zscontact_main_list_item_name_text));
		}
		emptyView.setText(R.string.zscontact_no_result);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int height = 0;
		// Display.getSize exists only from API 13, so older versions use getHeight.
		if(Build.VERSION.SDK_INT < 13){
			height = display.getHeight();
		} else {
			Point point = new Point();	
			display.getSize(point);
			height = point.y;
		}
		int tmp = getResources().getDimensionPixelOffset(R.dimen.zscontact_external_margin);
		int h1 = height / 3 - 4 * tmp;
		emptyView.setPadding(4 * tmp, h1, 4 * tmp, 0);
	}

	/**
	 * The title bar's background, text and menu button are themed only while the bar is visible.
	 * The add button, list, pinned header and ruler are always themed.
	 */
	private void applyTheme() {
		ThemeManager manager = ThemeManager.getInstance();
		backgroundView.setBackgroundDrawable(manager
				.getDrawable(R.drawable.zscontact_bg_texture));

		if (topBar.getVisibility() == View.VISIBLE) {
			topBar.setBackgroundDrawable(manager
					.getDrawable(R.drawable.zscontact_title_bg));
		}
		if (topBar.getVisibility() == View.VISIBLE) {
			titleText.setTextColor(manager.getColorStateList(R.color.zscontact_title_text));
		}
		if (topBar.getVisibility() == View.VISIBLE) {
			menuButton.setImageDrawable(manager
					.getDrawable(R.drawable.zspdi_menu_selector));
			menuButton.setBackgroundDrawable(manager
					.getDrawable(R.drawable.title_menu_btn_selector));
		}

		Drawable imgDraw = manager.getDrawable(R.drawable.zspdi_add_selector);
		Drawable backDraw = manager
				.getDrawable(R.drawable.title_menu_btn_selector);
		addButton.setImageDrawable(imgDraw);
		addButton.setBackgroundDrawable(backDraw);

		Drawable bg = manager.getDrawable(R.drawable.zscontact_main_bg);

		pinnedHeaderListView.setBackgroundDrawable(bg);
		// Bottom padding is the larger of this dimension and the current padding. Example: a
		// dimension of 14 with current padding 20 gives 20.
		int paddingBottom = getResources().getDimensionPixelSize(R.dimen.zscontact_text_phone_size);
		if(paddingBottom < pinnedHeaderListView.getPaddingBottom()) {
			paddingBottom = pinnedHeaderListView.getPaddingBottom();
		}
		// A non-null drawable that is not a nine-patch clears the left, top and right padding. A
		// nine-patch or null background keeps the current side padding.
		if (bg != null && (bg instanceof ColorDrawable || !(bg instanceof NinePatchDrawable))) {
			pinnedHeaderListView.setPadding(0, 0, 0, paddingBottom);
		} else {
			pinnedHeaderListView.setPadding(pinnedHeaderListView.getPaddingLeft(),	pinnedHeaderListView.getPaddingTop(),	pinnedHeaderListView.getPaddingRight(), paddingBottom);
		}

		ColorStateList name = manager.getColorStateList(R.color.zscontact_main_list_item_name_text);
		ColorStateList phone = manager.getColorStateList(R.color.zscontact_main_list_item_phone_text);
		ColorStateList headerText = manager.getColorStateList(R.color.zscontact_main_list_item_header_text);
		Drawable headerDrawable = manager.getDrawable(R.drawable.zscontact_fg_divider);

		pinnedHeaderView.setTextColor(headerText);
		pinnedHeaderView.setBackgroundDrawable(headerDrawable);

		if (adapter != null) {
			adapter.setTextColors(name, phone, headerText);
			adapter.notifyDataSetChanged();
		}

		if (emptyView != null) {
			emptyView.setTextColor(name);
		}
		// The ruler reloads its own skin from the theme.
		rulerView.loadSkin();

	}
	
	/**
	 * Needs the search header views, so it runs only after initSearchHeader has created them.
	 */
	private void applySearchTheme() {
		ThemeManager manager = ThemeManager.getInstance();
		searchHeader.setBackgroundDrawable(manager.getDrawable(R.drawable.zspdi_list_search_bg));
		searchContainer.setBackgroundDrawable(manager.getDrawable(R.drawable.zspdi_list_search_tips_bg));
		searchClickEdit.setBackgroundDrawable(manager.getDrawable(R.drawable.zspdi_list_search_tips_bg));
		searchEdit.setBackgroundDrawable(manager.getDrawable(R.drawable.zspdi_list_search_tips_bg));
		searchIcon.setImageDrawable(manager.getDrawable(R.drawable.zspdi_list_search_icon));
		ColorStateList colorList = manager.getColorStateList(R.color.zspdi_search_text_color);
		searchTextView.setTextColor(colorList);
		searchEdit.setTextColor(colorList);
		searchEdit.setHintTextColor(colorList);
		Drawable searchIconDrawable = manager.getDrawable(R.drawable.zspdi_list_search_icon);
		Drawable delIconDrawable = manager.getDrawable(R.drawable.zspdi_search_del_selector);
		// setCompoundDrawables draws using each drawable's bounds, so the bounds are set to the
		// minimum size first.
		if (searchIconDrawable != null) {
			searchIconDrawable.setBounds(0, 0, searchIconDrawable.getMinimumWidth(), searchIconDrawable.getMinimumHeight());
		}
		if (delIconDrawable != null) {
			delIconDrawable.setBounds(0, 0, delIconDrawable.getMinimumWidth(), delIconDrawable.getMinimumHeight());
		}
		searchEdit.setCompoundDrawables(searchIconDrawable, null, delIconDrawable, null);
		// The same icons are also given to SearchEditText directly.
		searchEdit.setSearchIcon(searchIconDrawable);
		searchEdit.setDelIcon(delIconDrawable);
	}

	/**
	 * Does nothing until setSelectionBar has found the bar. It then re-themes the three icons,
	 * button backgrounds and labels.
	 */
	private void applySelectionTheme() {
		ThemeManager manager = ThemeManager.getInstance();
		if (selectionBar != null) {
			selectionBar.setBackgroundDrawable(manager
					.getDrawable(R.drawable.zscontact_bottom_bar_bg));
			ImageView groupIcon = (ImageView) selectionBar
					.findViewById(R.id.contact_group_group_icon);
			ImageView sentIcon = (ImageView) selectionBar
					.findViewById(R.id.contact_group_sent_icon);
			ImageView deletIcon = (ImageView) selectionBar
					.findViewById(R.id.contact_group_delete_icon);
			groupIcon.setImageDrawable(manager
					.getDrawable(R.drawable.zscontact_group_icon));
			sentIcon.setImageDrawable(manager
					.getDrawable(R.drawable.zscontact_mass_text_icon));
			deletIcon.setImageDrawable(manager
					.getDrawable(R.drawable.zscontact_delete_icon));

			View groupButton = selectionBar
					.findViewById(R.id.contact_group_group);
			View smsButton = selectionBar
					.findViewById(R.id.contact_group_sent);
			View deleteButton = selectionBar
					.findViewById(R.id.contact_group_delete);
			groupButton.setBackgroundDrawable(manager
					.getDrawable(R.drawable.title_menu_btn_selector));
			smsButton.setBackgroundDrawable(manager
					.getDrawable(R.drawable.title_menu_btn_selector));
			deleteButton.setBackgroundDrawable(manager
					.getDrawable(R.drawable.title_menu_btn_selector));

			TextView textViewGroup = (TextView) selectionBar
					.findViewById(R.id.contact_group_group_text);
			TextView textViewSend = (TextView) selectionBar
					.findViewById(R.id.contact_group_sent_text);
			TextView textViewDelete = (TextView) selectionBar
					.findViewById(R.id.contact_group_delete_text);
			textViewGroup.setTextColor(manager
					.getColorStateList(R.color.zscontact_select_textview_bg));
			textViewSend.setTextColor(manager
					.getColorStateList(R.color.zscontact_select_textview_bg));
			textViewDelete.setTextColor(manager
					.getColorStateList(R.color.zscontact_select_textview_bg));

		}

	}

	/**
	 * Does nothing until topPanel exists, and it expects both icons to be assigned by then.
	 */
	private void applyTopPanelTheme() {
		ThemeManager manager = ThemeManager.getInstance();
		if (topPanel != null) {
			topPanel.setBackgroundDrawable(manager
					.getDrawable(R.drawable.zscontact_title_bg));
			cancelIcon.setImageDrawable(manager
					.getDrawable(R.drawable.zscontact_cancel_icon));
			cancelIcon.setBackgroundDrawable(manager
					.getDrawable(R.drawable.title_menu_btn_selector));
			confirmIcon.setBackgroundDrawable(manager
					.getDrawable(R.drawable.title_menu_btn_selector));
			confirmIcon.setImageDrawable(manager
					.getDrawable(R.drawable.zscontact_done_icon));
		}
	}

	@Override
	public void setWholeViewPadding(final int paddingRight) {
		if (rootView != null && rootView.getPaddingRight() != paddingRight) {
			rootView.setPadding(0, 0, paddingRight, 0);
		}
	}

	@Override
	public void onDestroy() {
		// Removes the listeners registered in onAttach, so the cache no longer calls back into
		// this fragment.
		ContactCacheManager.getInstance().getContactsCache().removeListener(contactListener);
		Contact.removeCacheClearListener(dataListener);
		super.onDestroy();
	}
}
