/*
 * Runs a themed, searchable contact picker with a letter ruler and records the user's choices in
 * SelectionCache under the current mode. onCreate builds the views, then picks either a person or
 * a phone adapter, applies the skin and registers with the contacts cache. filterContacts either
 * reloads full lists from the cache or filters them through ContactSearcher. Item clicks add or
 * toggle entries in the cache and refresh the confirm count. The ruler, scroll and back-key
 * handlers keep the keyboard, avatars and search field in step, and onDestroy empties the lists
 * and unregisters the cache listener.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jb.zerosms.R;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.FrequentDataListener;
import com.jb.zerosms.gosmscom.GoSmsActivity;
import com.jb.zerosms.ui.LetterToast;
import com.jb.zerosms.ui.RulerChangeListener;
import com.jb.zerosms.ui.RulerView;
import com.jb.zerosms.ui.contacts.ContactItem;
import com.jb.zerosms.ui.contacts.PinnedHeaderListView;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.widget.SearchEditText;
import com.jb.zerosms.ui.zerocontact.data.ContactAccountData;
import com.jb.zerosms.util.Loger;
import com.jb.zerosms.util.TermsHelper;
import com.jb.zerosms.util.search.ContactSearcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact picker screen. The "contactlist_mode" extra selects the behaviour: 1 picks a single
 * entry and finishes at once, 2 toggles entries into a selection shown on a bottom bar. The
 * "select_person" extra set to PERSON lists people; any other value lists phone numbers.
 */
public class ZeroSelectContactsActivity extends GoSmsActivity
        implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RulerChangeListener {
    /**
     * Marker value compared against the "select_person" extra; only this value gives the person
     * list.
     */
    public static final int PERSON = 10;
    public static final String CONTACTLIST_MODE = "contactlist_mode";
    public static final String SELECT_PERSON = "select_person";
    /**
     * Unfiltered person list from the cache; filterContacts needs it loaded before a non-empty
     * filter has any effect.
     */
    List allContacts;
    List contactHeaders;
    /**
     * Exactly one of personAdapter and phoneAdapter is created, so null checks on them tell which
     * list is showing.
     */
    SectionedContactListAdapter personAdapter;
    List allPhones;
    List starredPhones;
    PhonePickerAdapter phoneAdapter;
    /**
     * Starts as PERSON but initAdapters overwrites it from the intent, with -1 when the extra is
     * absent.
     */
    int selectPerson = PERSON;
    private View backgroundView;
    private View topPanel;
    private LetterToast letterToast;
    private ImageButton topLeftButton;
    private ImageButton topRightButton;
    private ImageView backIcon;
    private RelativeLayout searchHeader;
    private LinearLayout searchClickArea;
    private ImageView searchIcon;
    SearchEditText searchEdit;
    private SearchEditText collapsedSearchEdit;
    private TextView searchHint;
    private TextView pinnedHeaderView;
    private TextView titleView;
    private TextView emptyView;
    private PinnedHeaderListView contactListView;
    RulerView rulerView;
    private LinearLayout bottomBar;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Overwritten in onCreate from the intent, where a missing extra gives 0 rather than this
     * initial 1.
     */
    private int mode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Mode 1 gets the multi-check layout; every other value, including 0, gets the
        // multi-choice layout.
        mode = getIntent().getIntExtra(CONTACTLIST_MODE, 0);
        if (mode == 1) {
            setContentView(R.layout.contacts_multi_check);
        } else {
            setContentView(R.layout.contacts_multi_choice);
        }
        // Views must exist before initAdapters, which sets the adapter on contactListView and may
        // fill the bottom bar.
        initViews();
        initAdapters();
        // Skinning runs after the adapters exist so their text colors are set too.
        applySkin();
        // The same listener instance is removed in onDestroy, and it is registered before
        // handleAction(1) is called.
        ContactCacheManager.getInstance().getContactsCache().addListener(contactChangeListener);
        ContactCacheManager.getInstance().getContactsCache().handleAction(1);
    }

    /**
     * An activity always has a non-null intent, so the null check only guards direct calls.
     * Without the "select_person" extra, selectPerson becomes -1 and the phone adapter is used.
     */
    private void initAdapters() {
        Intent intent = getIntent();

        if (intent != null) {
            mode = intent.getIntExtra(CONTACTLIST_MODE, 0);
            // Any non-zero mode also turns list swiping off.
            if (mode != 0) {
                contactListView.setCanSwipe(false);
            }
            // Only mode 2 has a bottom bar; in other modes bottomBar stays null.
            if (mode == 2) {
                initBottomBar();
            }

            // A missing extra gives -1, which selects the phone list.
            selectPerson = intent.getIntExtra(SELECT_PERSON, -1);
        }
        // Both adapters receive the mode, which they use to show selection state.
        if (selectPerson == PERSON) {
            personAdapter = new SectionedContactListAdapter(this);
            personAdapter.setHeadersEnabled(false);
            contactListView.setAdapter(personAdapter);
            personAdapter.setSelectionMode(mode);
        } else {
            phoneAdapter = new PhonePickerAdapter(this);
            contactListView.setAdapter(phoneAdapter);
            phoneAdapter.setDisplayMode(mode);
        }
        // With mode 2 and nothing selected yet, this hides the bottom bar from the start.
        updateConfirmButton();

    }

    /**
     * The search header is built first because addHeaderView below needs it non-null.
     */
    private void initViews() {
        initSearchHeader();

        backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);

        backgroundView = findViewById(R.id.contacts_back_view);
        topPanel = findViewById(R.id.top_panel);

        titleView = (TextView) findViewById(R.id.contacts_top_title);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        // Only the left margin is zeroed; the other margins are kept from the layout.
        params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
        titleView.setLayoutParams(params);
        topLeftButton = (ImageButton) findViewById(R.id.del_contacts_btn);
        topLeftButton.setVisibility(View.GONE);
        topRightButton = (ImageButton) findViewById(R.id.contacts_info);
        topRightButton.setVisibility(View.GONE);
        rulerView = (RulerView) findViewById(R.id.contacts_rv);
        rulerView.setVisibility(View.INVISIBLE);
        rulerView.setListener(this);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        letterToast = new LetterToast(R.layout.letter_toast, this, decorView);
        contactListView = (PinnedHeaderListView) findViewById(R.id.contactList);
        // Inflating with the list as parent but not attaching gives the header list-compatible
        // layout params.
        pinnedHeaderView = (TextView) LayoutInflater.from(this).inflate(R.layout.group_item_header, contactListView, false);
        contactListView.setPinnedHeaderView(pinnedHeaderView);
        // Adding the search header first makes it list position 0, which onItemClick and
        // onRulerChange account for.
        contactListView.addHeaderView(searchHeader);
        contactListView.setOnItemClickListener(this);
        contactListView.setOnScrollListener(this);
        contactListView.setCanSwipe(false);

        // Assigned here, although the field is declared near the end of the class.
        progressBar = (ProgressBar) findViewById(R.id.contacts_progress);
        initEmptyView();
    }

    private void initSearchHeader() {
        // The null guard makes repeated calls do nothing after the first.
        if (searchHeader == null) {
            searchHeader = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.search_header, null);
            searchEdit = (SearchEditText) searchHeader.findViewById(R.id.search_edit_text_in);
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            collapsedSearchEdit = (SearchEditText) searchHeader.findViewById(R.id.search_edit_text);
            collapsedSearchEdit.setFocusable(true);
            collapsedSearchEdit.setFocusableInTouchMode(true);
            searchClickArea = (LinearLayout) searchHeader.findViewById(R.id.search_text_button);
            searchIcon = (ImageView) searchHeader.findViewById(R.id.search_icon);
            searchHint = (TextView) searchHeader.findViewById(R.id.search_view_text);

            // The header starts collapsed: the tap area and the collapsed field show, the real
            // input is hidden.
            toggleSearchField(false);
            searchClickArea.setOnClickListener(new ContactsLayoutClickListener(this));
            // searchTextWatcher is a field initializer, so it already exists when onCreate reaches
            // this line.
            searchEdit.addTextChangedListener(searchTextWatcher);
            collapsedSearchEdit.setOnTouchListener(new SearchTouchListener(this));
            searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
            applySearchSkin();
        }
    }

    /**
     * Expanding swaps the tap area for the real input, focuses it and opens the keyboard.
     * Collapsing only swaps the views back and leaves the typed text in place.
     */
    void toggleSearchField(boolean expand) {
        if (expand) {
            searchClickArea.setVisibility(View.GONE);
            collapsedSearchEdit.setVisibility(View.GONE);
            searchEdit.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            TermsHelper.showKeyboard(this, searchEdit);
        } else {
            searchEdit.setVisibility(View.GONE);
            collapsedSearchEdit.setVisibility(View.VISIBLE);
            searchClickArea.setVisibility(View.VISIBLE);
        }
    }

    void filterContacts(String filter) {
        // Null and "" both count as no search.
        boolean isSearch = filter != null && !filter.equals("");
        // With no search, the full lists are fetched again from the cache on every call, and the
        // ruler is shown.
        if (!isSearch) {
            if (rulerView != null) {
                rulerView.setVisibility(View.VISIBLE);
            }
            if (selectPerson == PERSON) {
                personAdapter.setSearchMode(isSearch);
                allContacts = ContactCacheManager.getInstance().getContactsCache().getContacts();

                // Starred entries are set before the full list on both adapters.
                contactHeaders = ContactCacheManager.getInstance().getContactsCache().getStarredContacts();
                personAdapter.setStarredContacts(contactHeaders);
                personAdapter.setContacts(allContacts);
            } else {
                phoneAdapter.setSingleListMode(isSearch);

                allPhones = ContactCacheManager.getInstance().getContactsCache().getPhoneEntries();

                starredPhones = ContactCacheManager.getInstance().getContactsCache().getStarredEntries();
                phoneAdapter.setStarredContacts(starredPhones);
                phoneAdapter.setContactList(allPhones);
            }
            // A full list never shows the empty message, even when the cache has no entries.
            emptyView.setVisibility(View.GONE);
        } else {
            // The ruler is hidden while results are filtered.
            if (rulerView != null) {
                rulerView.setVisibility(View.GONE);
            }
            if (selectPerson == PERSON) {
                // Before any full load, allContacts is null and a search changes nothing on
                // screen.
                if ((allContacts != null) && (personAdapter != null)) {
                    // A new list is built per call, so earlier results held by the adapter are not
                    // changed.
                    filteredContacts = new ArrayList();
                    List temp = ContactSearcher.filter(allContacts, filter);
                    for (ContactDataItem aTemp : (List<ContactDataItem>) temp) {
                        // Matches of type 3 are dropped; for example 5 matches with one of type 3
                        // leave 4 rows.
                        if (aTemp.getType() != 3) {
                            filteredContacts.add(aTemp);
                        }
                    }
                    personAdapter.setSearchMode(isSearch);
                    personAdapter.setContacts(filteredContacts);
                    // Only the person list jumps back to the top on each search.
                    contactListView.setSelection(0);
                    // Passing true when there are results hides the empty message; zero results
                    // pass false and show it.
                    setEmptyVisible((filteredContacts == null) || (filteredContacts.size() == 0) ? false : true);
                }
            } else if ((allPhones != null) && (phoneAdapter != null)) {
                filteredPhones = new ArrayList();
                List temp = ContactSearcher.filter(allPhones, filter);
                for (ContactItem aTemp : (List<ContactItem>) temp) {
                    if (aTemp.itemType != 3) {
                        filteredPhones.add(aTemp);
                    }
                }
                phoneAdapter.setSingleListMode(isSearch);
                // The phone list keeps sections enabled while showing search results.
                phoneAdapter.setSectionsEnabled(true);
                phoneAdapter.setContactList(filteredPhones);
                setEmptyVisible((filteredPhones != null) && (filteredPhones.size() != 0));
            }
        }
    }

    /**
     * The flag means "results exist": true hides the empty message, false shows it.
     */
    void setEmptyVisible(boolean f) {
        if (!f) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setTopTopPanelVisible(boolean visible) {
        if (topPanel != null) {
            if (visible) {
                topPanel.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the panel's space in the layout rather than collapsing it.
                topPanel.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_icon) {
            // Calls the base back handling directly, bypassing this class's onKeyDown search
            // logic.
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position 0 is the search header
        if (position != 0) {
            // Converts a list position to an adapter index; list position 3 is adapter item 2.
            position -= 1;
            // Section header rows carry a ContactSectionTag and ignore clicks.
            if (!(view.getTag() instanceof ContactSectionTag)) {
                if (selectPerson != PERSON) {

                    Object o = phoneAdapter.getItem(position);
                    final ContactItem data = (o instanceof ContactItem) ? (ContactItem) o : null;
                    if (data != null) {
                        // Phone clicks act only in modes 1 and 2; other modes do nothing.
                        if (mode == 2) {
                            // An entry without a first phone cannot be selected, because the
                            // number keys the cache entry.
                            if (data.firstPhone != null) {
                                ContactAccountData cache = SelectionCache.getInstance().getCache(mode);
                                // An entry is identified by contact id plus number, so a click on
                                // a selected entry removes it and a click on any other adds it.
                                if (cache.hasRawContact(data.contactId, data.firstPhone.number)) {
                                    cache.removeRawContact(data.contactId, data.firstPhone.number, data.sortName);
                                } else {
                                    cache.addRawContact(data.contactId, data.firstPhone.number, data.sortName);
                                }
                                phoneAdapter.notifyDataSetChanged();
                                updateConfirmButton();
                            }
                        } else if (mode == 1) {
                            if (data.firstPhone != null) {
                                ContactAccountData cache = SelectionCache.getInstance().getCache(mode);
                                cache.addRawContact(data.contactId, data.firstPhone.number, data.sortName);
                                // The result carries no data intent; the pick is left in the mode
                                // 1 cache for the caller to read.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Loger.e("ZeroSelectContactsActivity", "data.phone == null!!");
                            }
                        }
                    }
                } else {
                    Object o = personAdapter.getItem(position);
                    if (o instanceof ContactDataItem) {
                        ContactDataItem data = (ContactDataItem) o;
                        // Person clicks act only in mode 2, toggling the contact id in the cache.
                        if (mode == 2) {
                            ContactAccountData cache = SelectionCache.getInstance().getCache(mode);
                            if (cache.containsContactId(data.getId())) {
                                cache.removeContactId(data.getId());
                            } else {
                                cache.addContactId(data.getId());
                            }
                            // The redraw shows the new check state, and updateConfirmButton
                            // refreshes the count.
                            personAdapter.notifyDataSetChanged();
                            updateConfirmButton();
                        }
                    }
                }
            }
        }
    }

    /**
     * Only mode 2 has a bottom bar. It is hidden when nothing is selected; otherwise the confirm
     * label shows the count, for example "Yes(3)". The person and phone lists use different
     * counters in the cache.
     */
    private void updateConfirmButton() {
        if (mode == 2) {
            final ContactAccountData cache = SelectionCache.getInstance().getCache(mode);
            if (selectPerson == PERSON) {
                // A null cache leaves the bar as it was.
                if ((cache != null) && (cache.getContactIdCount() == 0)) {
                    bottomBar.setVisibility(View.GONE);
                } else if (cache != null) {
                    String sure = getResources().getString(R.string.editgroup_yes);
                    confirmButton.setText(sure + "(" + cache.getContactIdCount() + ")");
                    bottomBar.setVisibility(View.VISIBLE);
                }
            } else {
                if ((cache != null) && (cache.getRawContactCount() == 0)) {
                    bottomBar.setVisibility(View.GONE);
                } else if (cache != null) {
                    String sure = getResources().getString(R.string.editgroup_yes);
                    confirmButton.setText(sure + "(" + cache.getRawContactCount() + ")");
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Jumps the list to the section for a ruler letter after closing the keyboard and showing the
     * letter in a toast.
     */
    @Override
    public void onRulerChange(int letterIndex, String letter, int y) {
        if (searchEdit != null) {
            searchEdit.clearFocus();
            TermsHelper.hideKeyboard(this, searchEdit);
        }
        letterToast.show(letter);
        // This one ruler entry scrolls to position 0, the search header included.
        if ("\u2191".equalsIgnoreCase(letter)) {
            contactListView.setSelection(0);
        } else {
            int position = 0;
            if (personAdapter != null) {
                position = personAdapter.getPositionForLetter(letter);
            } else if (phoneAdapter != null) {
                position = phoneAdapter.getPositionForLetter(letter);
            }
            // A negative position means no section for that letter, and the list does not move.
            if (position >= 0) {
                if (personAdapter != null) {
                    // Only for the person list is the index shifted by its own header count and
                    // the list's header views. For example, index 10 with 2 adapter headers and 1
                    // search header becomes 13.
                    position += personAdapter.getHeaderCount() + contactListView.getHeaderViewsCount();
                }
                contactListView.setSelection(position);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Each scroll step lets the pinned header match the section of the first visible row.
        if ((view instanceof PinnedHeaderListView)) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    /**
     * Any scroll state change closes the keyboard and hides avatars, so both touch scrolling and
     * flinging show no avatars. Only a return to idle shows them again.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (searchEdit != null) {
            searchEdit.clearFocus();
            TermsHelper.hideKeyboard(this, searchEdit);
        }
        if (personAdapter != null) {
            personAdapter.setAvatarsHidden(true);
        } else if (phoneAdapter != null) {
            phoneAdapter.setShowDefaultAvatar(true);
        }
        // This fling branch repeats the hiding done just above.
        if (scrollState == SCROLL_STATE_FLING) {
            if (personAdapter != null) {
                personAdapter.setAvatarsHidden(true);
            } else if (phoneAdapter != null) {
                phoneAdapter.setShowDefaultAvatar(true);
            }
        } else if (scrollState == SCROLL_STATE_IDLE) {
            // Redrawing is needed so that rows already on screen load their avatars.
            if (personAdapter != null) {
                personAdapter.setAvatarsHidden(false);
                personAdapter.notifyDataSetChanged();
            } else if (phoneAdapter != null) {
                phoneAdapter.setShowDefaultAvatar(false);

                phoneAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Back while the search field is focused is consumed here and does not leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((searchEdit != null) && (searchEdit.isFocused())) {
                TermsHelper.hideKeyboard(this, searchEdit);
                searchEdit.clearFocus();
                // Only an empty field collapses back to the tap area; typed text stays in the
                // expanded field.
                if ((searchEdit != null) && (searchEdit.getText().toString() != null) && ("".equals(searchEdit.getText().toString()))) {
                    toggleSearchField(false);
                }
                // The list is reset to full data even when text remains in the field.
                filterContacts("");
                emptyView.setVisibility(View.GONE);
                handled = true;
            }
        }
        // Other keys, and back with no search focus, get the default handling, which can finish
        // the activity.
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * The guard means the buttons and skin are set up only once.
     */
    private void initBottomBar() {
        if (bottomBar == null) {
            bottomBar = (LinearLayout) findViewById(R.id.contacts_bottom_bar);
            confirmButton = (Button) findViewById(R.id.contact_yes);
            confirmButton.setText(R.string.editgroup_yes);
            confirmButton.setOnClickListener(new ResultOkListener(this));
            cancelButton = (Button) findViewById(R.id.contact_no);
            cancelButton.setText(R.string.editgroup_no);
            cancelButton.setOnClickListener(new ResultCancelListener(this));
            applyBottomSkin();
        }
    }

    /**
     * Places the empty message about a quarter of the way down the screen, with side padding four
     * times the dimension. With a height of 1920 and padding 20, the sides get 80 and the top gets
     * 480 - 80 = 400.
     */
    private void initEmptyView() {
        if (emptyView == null) {
            emptyView = (TextView) findViewById(R.id.contacts_empty);
        }
        emptyView.setText(R.string.contacts_empty);

        WindowManager manager = (WindowManager) getSystemService(android.content.Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int y;
        // Before API 13 only the older getHeight exists; later versions fill a Point via getSize.
        if (Build.VERSION.SDK_INT < 13) {
            y = display.getHeight();
        } else {
            Point point = new Point();
            display.getSize(point);
            y = point.y;
        }
        int padding = getResources().getDimensionPixelOffset(R.dimen.contacts_empty_padding);

        emptyView.setPadding(padding * 4, y / 4 - padding * 4, padding * 4, 0);
    }

    /**
     * Lists are emptied and dropped, adapters are cleared and the same cache listener added in
     * onCreate is removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (allContacts != null) {
            allContacts.clear();
        }
        if (contactHeaders != null) {
            contactHeaders.clear();
        }
        if (filteredContacts != null) {
            filteredContacts.clear();
        }

        if (allPhones != null) {
            allPhones.clear();
        }
        if (starredPhones != null) {
            starredPhones.clear();
        }
        if (filteredPhones != null) {
            filteredPhones.clear();
        }

        allContacts = null;
        contactHeaders = null;
        filteredContacts = null;

        allPhones = null;
        starredPhones = null;
        filteredPhones = null;
        if (phoneAdapter != null) {
            phoneAdapter.clearData();
        }
        if (personAdapter != null) {
            personAdapter.clearAll();
        }
        ContactCacheManager.getInstance().getContactsCache().removeListener(contactChangeListener);
    }

    /**
     * Draws theme resources from ThemeManager; panel background, title color and right button are
     * skinned only when the top panel is visible.
     */
    private void applySkin() {
        ThemeManager manager = ThemeManager.getInstance();
        backgroundView.setBackgroundDrawable(manager.getDrawable(R.drawable.contacts_back_view));
        if (topPanel.getVisibility() == View.VISIBLE) {
            topPanel.setBackgroundDrawable(manager.getDrawable(R.drawable.contacts_top_panel));
        }

        if (topPanel.getVisibility() == View.VISIBLE) {
            titleView.setTextColor(manager.getColorStateList(R.color.contact_title_selector));
        }

        if (topPanel.getVisibility() == View.VISIBLE) {
            topRightButton.setImageDrawable(manager.getDrawable(R.drawable.contacts_mulit));
            topRightButton.setBackgroundDrawable(manager.getDrawable(R.drawable.top_panel_button_bg));
        }
        Drawable topLeftDrawable = manager.getDrawable(R.drawable.toppanel_back_btn);
        Drawable backgroundDrawable = manager.getDrawable(R.drawable.top_panel_button_bg);

        topLeftButton.setImageDrawable(topLeftDrawable);
        topLeftButton.setBackgroundDrawable(backgroundDrawable);
        backIcon.setImageDrawable(manager.getDrawable(R.drawable.contacts_back_icon));
        backIcon.setBackgroundDrawable(manager.getDrawable(R.drawable.top_panel_button_bg));
        contactListView.setBackgroundDrawable(manager.getDrawable(R.drawable.contacts_content_bg));

        ColorStateList nameText = manager.getColorStateList(R.color.contact_name_selector);
        ColorStateList phoneText = manager.getColorStateList(R.color.contact_phone_selector);
        ColorStateList pinnedHeaderText = manager.getColorStateList(R.color.pinned_header_text);
        Drawable pinnedHeaderBackground = manager.getDrawable(R.drawable.pinned_header_background);

        pinnedHeaderView.setTextColor(pinnedHeaderText);
        pinnedHeaderView.setBackgroundDrawable(pinnedHeaderBackground);

        // Only one adapter exists, so only one of these blocks runs.
        if (personAdapter != null) {
            personAdapter.setTextColors(nameText, phoneText, pinnedHeaderText);
            personAdapter.notifyDataSetChanged();
        }
        if (phoneAdapter != null) {
            phoneAdapter.setTextColors(nameText, phoneText, pinnedHeaderText);
            phoneAdapter.notifyDataSetChanged();
        }

        rulerView.loadSkin();
    }

    /**
     * Skins the search header's backgrounds and icons from the theme; the text and hint color
     * comes from the app resources instead.
     */
    private void applySearchSkin() {
        ThemeManager manager = ThemeManager.getInstance();
        searchHeader.setBackgroundDrawable(manager.getDrawable(R.drawable.search_header_bg));
        searchEdit.setBackgroundDrawable(manager.getDrawable(R.drawable.search_input_bg));
        searchClickArea.setBackgroundDrawable(manager.getDrawable(R.drawable.search_input_bg));
        collapsedSearchEdit.setBackgroundDrawable(manager.getDrawable(R.drawable.search_input_bg));
        searchIcon.setImageDrawable(manager.getDrawable(R.drawable.search_icon));

        int hintColor = getResources().getColor(R.color.contact_searchbox_text);
        searchHint.setTextColor(hintColor);
        searchEdit.setTextColor(hintColor);
        searchEdit.setHintTextColor(hintColor);

        Drawable searchDrawable = manager.getDrawable(R.drawable.search_icon);
        Drawable clearDrawable = manager.getDrawable(R.drawable.search_delete_icon_bg);
        // setCompoundDrawables draws nothing for a drawable without bounds, so each is sized to
        // its minimum size first.
        if (searchDrawable != null) {
            searchDrawable.setBounds(0, 0, searchDrawable.getMinimumWidth(), searchDrawable.getMinimumHeight());
        }
        if (clearDrawable != null) {
            clearDrawable.setBounds(0, 0, clearDrawable.getMinimumWidth(), clearDrawable.getMinimumHeight());
        }
        // The search icon goes on the left and the clear icon on the right, and the field is also
        // handed both for its own use.
        searchEdit.setCompoundDrawables(searchDrawable, null, clearDrawable, null);
        searchEdit.setSearchIcon(searchDrawable);
        searchEdit.setDelIcon(clearDrawable);
    }

    /**
     * bottomBar is null outside mode 2, so this skinning runs only when the bar was set up.
     */
    private void applyBottomSkin() {
        ThemeManager manager = ThemeManager.getInstance();
        if (bottomBar != null) {
            bottomBar.setBackgroundDrawable(manager.getDrawable(R.drawable.to_add_member_btn_linear_bg));
            confirmButton.setBackgroundDrawable(manager.getDrawable(R.drawable.to_add_member_btn_linear_item_bg));
            cancelButton.setBackgroundDrawable(manager.getDrawable(R.drawable.to_add_member_btn_linear_item_bg));
            findViewById(R.id.contacts_bottom_fling).setBackgroundDrawable(manager.getDrawable(R.drawable.to_pick_from_import_btn_bg));
        }
    }

    ProgressBar progressBar;
    private List filteredContacts;
    private List filteredPhones;
    /**
     * Built when the activity object is created, before onCreate, so initSearchHeader can attach
     * it.
     */
    TextWatcher searchTextWatcher = new SelectContactsSearchWatcher(this);

    /**
     * One fixed instance, so removeListener in onDestroy matches the one added in onCreate.
     */
    private FrequentDataListener contactChangeListener = new ContactsLoadListener(this);
}
