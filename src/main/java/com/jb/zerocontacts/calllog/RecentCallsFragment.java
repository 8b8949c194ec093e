/*
 * Shows the call log as a list under a dial pad that can search while typing, filter by call type,
 * select entries for deletion and place calls. A CursorLoader reads CallLog.Calls, filtered by the
 * static smCurrentCallType, and onLoadFinished collapses its rows to one per number key in a
 * MatrixCursor for the list adapter. Dial pad presses reach dialInput as synthetic key events.
 * Each change calls startDialSearch, which stores the key in MainState and wakes the shared
 * DialSearchThread; its results come back through handleMessage and drive refreshListVisibility.
 * Views are inflated once and kept in rootView, so the init methods must run before applyTheme or
 * any method that touches views, and getDialNumber switches the top bar as a side effect.
 */
package com.jb.zerocontacts.calllog;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.zerocontacts.R;
import com.jb.zerocontacts.location.LocationLoadListener;
import com.jb.zerocontacts.location.LocationUtils;
import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerocontacts.helper.ContactTextFormatter;
import com.jb.zerocontacts.helper.DelayHelper;
import com.jb.zerocontacts.helper.DialMatchHelper;
import com.jb.zerocontacts.helper.TonePlayer;
import com.jb.zerocontacts.main.BaseFragment;
import com.jb.zerocontacts.main.CallDataManager;
import com.jb.zerocontacts.main.MainActivity;
import com.jb.zerocontacts.main.DataSyncManager;
import com.jb.zerocontacts.main.state.MainState;
import com.jb.zerocontacts.contact.DataItem;
import com.jb.zerocontacts.contact.RawContact;
import com.jb.zerocontacts.dialsearch.DialSearchThread;
import com.jb.zerocontacts.dualsim.SimFeatureManager;
import com.jb.zerocontacts.helper.ListPopupDialog;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.device.ServerConfig;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.RegionUtils;
import com.jb.zerosms.data.LauncherHelper;
import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.ui.helper.DialogUtils;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.util.ActionUtils;
import com.jb.zerosms.util.Loger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fragment is its own loader callback and its own click, long-click, touch and pre-draw
 * listener, so onClick, onLongClick and onTouch tell sources apart by comparing the view with
 * stored fields.
 */
public class RecentCallsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks,
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, ViewTreeObserver.OnPreDrawListener {

    /**
     * -1 means every call type; any other value is a CallLog.Calls type (1 incoming, 2 outgoing, 3
     * missed) used as the loader's filter and passed to deleteCallLog. Because it is static it
     * outlives any one instance, and onResume puts it back to -1 when a reload is due.
     */
    public static int smCurrentCallType = -1;

    /**
     * These values are dial pad grid positions for onDialKeyPressed and onDialKeyLongPress, and
     * also tone ids for TonePlayer. As tone ids they match their digit. As grid positions NUM0 is
     * the first cell, which types '1'.
     */
    public static final int DIAL_BUTTON_NUM0 = 0;
    public static final int DIAL_BUTTON_NUM1 = 1;
    public static final int DIAL_BUTTON_NUM2 = 2;
    public static final int DIAL_BUTTON_NUM3 = 3;
    public static final int DIAL_BUTTON_NUM4 = 4;
    public static final int DIAL_BUTTON_NUM5 = 5;
    public static final int DIAL_BUTTON_NUM6 = 6;
    public static final int DIAL_BUTTON_NUM7 = 7;
    public static final int DIAL_BUTTON_NUM8 = 8;
    public static final int DIAL_BUTTON_NUM9 = 9;
    public static final int DIAL_BUTTON_STAR = 10;
    public static final int DIAL_BUTTON_POUND = 11;

    /**
     * The array is indexed by digit, with 10 for star and 11 for pound, so KEYCODES[7] is
     * KEYCODE_7. onDialKeyPressed picks from it to turn a grid position into a key event.
     */
    public static final int[] KEYCODES = {
            KeyEvent.KEYCODE_0,
            KeyEvent.KEYCODE_1,
            KeyEvent.KEYCODE_2,
            KeyEvent.KEYCODE_3,
            KeyEvent.KEYCODE_4,
            KeyEvent.KEYCODE_5,
            KeyEvent.KEYCODE_6,
            KeyEvent.KEYCODE_7,
            KeyEvent.KEYCODE_8,
            KeyEvent.KEYCODE_9,
            KeyEvent.KEYCODE_STAR,
            KeyEvent.KEYCODE_POUND};

    /**
     * Inflated on the first onCreateView and reused after that; later calls only detach it from
     * its old parent.
     */
    private View rootView = null;

    private View emptyListView = null;

    /**
     * The call log list shows the grouped log and the search list shows T9 matches;
     * refreshListVisibility chooses between them and the number-match list.
     */
    ListView callLogListView = null;
    ListView searchResultListView = null;
    private ListView numberMatchListView = null;

    /**
     * All three adapters are created in onAttach, before any view is built.
     */
    RecentCallsAdapter callLogAdapter = null;
    DialSearchResultAdapter searchResultAdapter = null;
    private DialOptionAdapter numberMatchAdapter = null;

    boolean hasPendingUpdate = false;

    private TextView listTitleText = null;


    private RelativeLayout deleteLayout = null;
    private RelativeLayout dialpadToggleLayout = null;

    private LinearLayout callOutLayout = null;
    private LinearLayout dualCallLayout = null;

    private ImageView callIcon = null;
    private ImageView simOneCallButton = null;
    private ImageView simTwoCallButton = null;
    private ImageView dialLeftIcon;
    private ImageView dialpadToggleIcon;


    private View dialpadContainer = null;

    /**
     * onBackPressed sets needsReload and updateData sets dataDirty. onResume reloads only when one
     * of them is set and a type filter is active, then clears both.
     */
    private boolean needsReload = false;
    private boolean dataDirty = false;


    /**
     * True while the call log is in multiselect mode. It also stops setDialpadVisibility from
     * changing the tab bar.
     */
    boolean editMode = false;

    /**
     * Holds the phone numbers picked in multiselect, read back as Strings. Reach it through
     * getSelectedNumbers, which creates it on first use.
     */
    private ArrayList selectedNumbers = null;

    private TonePlayer tonePlayer = null;

    /**
     * Keeps the last intent from onNewIntent so onActivityCreated can put its tel: number into the
     * dial input; onStop clears it.
     */
    private Intent pendingIntent = null;

    /**
     * Registered with LocationUtils only when it was not ready at view creation; onDestroy removes
     * it.
     */
    private LocationLoadListener contactCacheListener = null;

    /**
     * Registered with dbReadyFilter in onStart and unregistered in onDestroy.
     */
    private DbReadyReceiver dbReadyReceiver = new DbReadyReceiver(this);
    private IntentFilter dbReadyFilter = new IntentFilter("com.jb.zerodialer.dbready");

    private View inputBar;
    private TextView dialTypeButton;
    private ImageView menuButton;
    private EditText dialInput;
    private View deleteButton;

    private ImageView backButton;
    private TextView dialPadLabel;

    private View typeBarView;
    private View editModeBar;

    private View callTypeView;
    private View speedDialPanel;

    RelativeLayout allCallsLayout;
    RelativeLayout missedCallsLayout;
    RelativeLayout receivedCallsLayout;
    RelativeLayout dialedCallsLayout;
    private TextView allTypeLabel;
    private TextView missedTypeLabel;
    private TextView receivedTypeLabel;
    private TextView dialedTypeLabel;
    private ImageView allTypeIcon;
    private ImageView missedTypeIcon;
    private ImageView receivedTypeIcon;
    private ImageView dialedTypeIcon;
    private ImageView moreButton;

    ImageView leftHandButton;
    ImageView rightHandButton;

    private GridView dialpadGrid;
    private DialPadAdapter dialpadAdapter;

    ListPopupDialog dialTypeMenu;
    ListPopupDialog optionsMenu;

    /**
     * Theme version last applied by applyTheme. It starts at 0, so the first call does the work
     * unless the manager also reports 0.
     */
    private int appliedThemeVersion;

    MainActivity mainActivity;
    Context context;
    ThemeManager theme;

    /**
     * The raw-typed LoaderCallbacks passes the data as Object; this bridge casts it to Cursor and
     * forwards it to the typed overload.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        this.onLoadFinished(loader, (Cursor) data);
    }

    /**
     * The host must be a MainActivity, or the cast throws ClassCastException. Adapters and the
     * tone player are rebuilt on each attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.mainActivity = (MainActivity) getActivity();
        this.theme = ThemeManager.getInstance();

        // Starts without a cursor; onLoadFinished swaps in the grouped MatrixCursor.
        callLogAdapter = new RecentCallsAdapter(activity, null, 0);
        searchResultAdapter = new DialSearchResultAdapter(activity, this, 1);
        numberMatchAdapter = new DialOptionAdapter(activity, this);
        tonePlayer = new TonePlayer(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the cached root is removed from its old container
        // first; returning it while it is still attached would make the framework's addView throw
        // IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflated with a null parent, so the layout params of the root element are not
            // applied.
            rootView = inflater.inflate(R.layout.fragment_recent_call_log, null);

            // Runs only on first inflation; later calls reuse the views and the listeners already
            // set on them.
            initViews();
        }

        // The dial pad is shown each time the view is handed out.
        setDialpadVisibility(View.VISIBLE);

        if (!LocationUtils.getInstance().isReady()) {
            contactCacheListener = new LoaderRestartCallback(this);
            LocationUtils.getInstance().addListener(contactCacheListener);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreateView and onStart.
        LocationUtils.getInstance().removeListener(contactCacheListener);
        if (dbReadyReceiver != null) {
            getActivity().unregisterReceiver(dbReadyReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onResumeSync() {
        setDialpadVisibility(View.VISIBLE);

        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tone generator runs only between onResume and onPause, so key tones play only while
        // the fragment is in front.
        if (tonePlayer != null) {
            tonePlayer.start();
        }

        // The typed number or the search results may have changed while paused, so the visible
        // list is picked again.
        refreshListVisibility();

        // The one-hand preferences may have been changed in settings while paused.
        updateOneHandMode();

        // Redraws the key cells so labels pick up any theme or resource change.
        if (dialpadAdapter != null) {
            dialpadAdapter.notifyDataSetChanged();
        }

        // Example: with the missed filter (3) active and back pressed earlier, the filter goes
        // back to -1 and the loader restarts over every call type. With the filter already at -1
        // nothing is reloaded here, and isAdded guards against a detached fragment.
        if (smCurrentCallType != -1 && (needsReload || dataDirty)) {
            smCurrentCallType = -1;
            if (isAdded()) {
                getLoaderManager().restartLoader(0, null, this);
            }
        }
        // Both flags are cleared whether or not a reload happened.
        dataDirty = false;
        needsReload = false;
    }

    /**
     * Only marks the log as stale; the reload waits for the next onResume.
     */
    public void updateData() {
        dataDirty = true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The intent is kept even when it carries no number, so onActivityCreated can replay it if
        // the view was not ready.
        if (intent != null) {
            pendingIntent = intent;
            Uri uri = intent.getData();
            // Any URI whose text contains "tel" is taken as a number to prefill, not only the tel:
            // scheme.
            if (uri != null) {
                String uriString = uri.toString();
                // The decoded part after the scheme is the number, so "tel:%2B5551234" becomes
                // "+5551234".
                if (uriString.contains("tel")) {
                    String phoneNumber = uri.getSchemeSpecificPart();
                    setNum(phoneNumber);
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Pairs with the start in onResume.
        if (tonePlayer != null) {
            tonePlayer.stop();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens for the database-ready broadcast from each start onward.
        getActivity().registerReceiver(dbReadyReceiver, dbReadyFilter);
    }

    @Override
    public void onStop() {
        // Leaving the screen drops multiselect, the typed number, the selection and any stored
        // intent, so coming back shows the plain call log.
        editMode = false;
        clearDailText();
        getSelectedNumbers().clear();
        callLogAdapter.setSelectMode(editMode);
        callLogAdapter.notifyDataSetChanged();
        pendingIntent = null;
        super.onStop();
    }

    @Override
    public void processBeforeIn() {
        super.processBeforeIn();

        applyTheme();
    }

    /**
     * The order matters. initSpeedDialPanel looks up views under dialpadContainer, which
     * initDialpadGrid sets. applyTheme touches views from every init method, so it runs last.
     */
    private void initViews() {
        initDialInput();
        initNumberMatchList();
        initSearchResultList();
        initCallLogList();
        initDialpadGrid();
        initSpeedDialPanel();
        initCallTypeViews();
        applyTheme();
    }

    private void initDialInput() {
        dialTypeButton = (TextView) rootView.findViewById(R.id.dial_type_indicator);
        // Focus goes to the type button so the dial field does not take it on start.
        dialTypeButton.requestFocus();
        dialTypeButton.setOnClickListener(this);

        menuButton = (ImageView) rootView.findViewById(R.id.btn_recentlog_more);
        menuButton.setOnClickListener(this);

        inputBar = rootView.findViewById(R.id.inputLayout);
        deleteButton = (ImageView) inputBar.findViewById(R.id.delete_btn);
        dialInput = (EditText) inputBar.findViewById(R.id.dialEditText);
        // TYPE_NULL keeps the soft keyboard away from the dial field; characters arrive only as
        // synthetic key events from the dial pad.
        dialInput.setInputType(InputType.TYPE_NULL);
        dialInput.setOnTouchListener(this);
        ContactTextFormatter.format(mainActivity, dialInput);
        deleteButton.setOnClickListener(this);

        typeBarView = rootView.findViewById(R.id.typeLayout);
        editModeBar = rootView.findViewById(R.id.dialer_list_back_layout);

        dialPadLabel = (TextView) rootView.findViewById(R.id.dial_pad_label);
        moreButton = (ImageView) rootView.findViewById(R.id.btn_dialer_more);
        backButton = (ImageView) rootView.findViewById(R.id.btn_dialer_back);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * All work is skipped while the ThemeManager version equals the one last applied, so repeated
     * calls from processBeforeIn cost only the comparison.
     */
    private void applyTheme() {
        if (appliedThemeVersion != theme.getVersion()) {
            Drawable windowBackground = theme.getDrawable(R.drawable.theme_window_background);
            callLogListView.setBackgroundDrawable(windowBackground);
            // Bottom padding is the larger of the dimension resource and the list's current bottom
            // padding, so it never shrinks.
            int paddingBottom = getResources().getDimensionPixelSize(R.dimen.bottom_position_offset);
            if (paddingBottom < callLogListView.getPaddingBottom()) {
                paddingBottom = callLogListView.getPaddingBottom();
            }
            // A non-null background that is not a nine-patch zeroes the left, top and right
            // padding. A nine-patch or null background keeps the current left, top and right
            // padding and sets only the bottom.
            if (windowBackground != null && (windowBackground instanceof ColorDrawable ||
                    !(windowBackground instanceof NinePatchDrawable))) {
                callLogListView.setPadding(0, 0, 0, paddingBottom);
            } else {
                callLogListView.setPadding(callLogListView.getPaddingLeft(), callLogListView
                        .getPaddingTop(), callLogListView.getPaddingRight(), paddingBottom);
            }
            callLogListView.setDivider(theme.getDrawable(R.drawable.theme_divider));

            // The same background and padding rule is repeated for the search list and the
            // number-match list below.
            searchResultListView.setBackgroundDrawable(windowBackground);
            if (windowBackground != null && (windowBackground instanceof ColorDrawable ||
                    !(windowBackground instanceof NinePatchDrawable))) {
                searchResultListView.setPadding(0, 0, 0, paddingBottom);
            } else {
                searchResultListView.setPadding(searchResultListView.getPaddingLeft(),
                        searchResultListView.getPaddingTop(), searchResultListView.getPaddingRight
                                (), paddingBottom);
            }
            searchResultListView.setDivider(theme.getDrawable(R.drawable.theme_divider));

            numberMatchListView.setBackgroundDrawable(windowBackground);
            if (windowBackground != null && (windowBackground instanceof ColorDrawable ||
                    !(windowBackground instanceof NinePatchDrawable))) {
                numberMatchListView.setPadding(0, 0, 0, paddingBottom);
            } else {
                numberMatchListView.setPadding(numberMatchListView.getPaddingLeft(),
                        numberMatchListView.getPaddingTop(), numberMatchListView
                                .getPaddingRight(), paddingBottom);
            }
            numberMatchListView.setDivider(theme.getDrawable(R.drawable.theme_divider));

            // Colors the text shown in the empty view when the filter has no calls.
            listTitleText.setTextColor(theme.getColorStateList(R.color.call_log_header_text_color));

            backButton.setBackgroundDrawable(theme.getDrawable(R.drawable.theme_button));
            backButton.setImageDrawable(theme.getDrawable(R.drawable.theme_dial_input_back));

            dialTypeButton.setTextColor(ThemeManager.getInstance().getColorStateList(R.color.dial_add_type_color));
            // setCompoundDrawables draws at the drawable's bounds, so they are set from its
            // intrinsic size first; a null arrow just leaves the right drawable empty.
            Drawable triangle = theme.getDrawable(R.drawable.theme_indicator_arrow);
            if (triangle != null) {
                triangle.setBounds(0, 0, triangle.getIntrinsicWidth(), triangle.getIntrinsicHeight());
            }
            dialTypeButton.setCompoundDrawables(null, null, triangle, null);
            menuButton.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.theme_more_opertions_to_bottom));
            menuButton.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.theme_button));

            moreButton.setImageDrawable(theme.getDrawable(R.drawable.theme_more_opertions_to_bottom));
            moreButton.setBackgroundDrawable(theme.getDrawable(R.drawable.theme_button));

            dialInput.setTextColor(theme.getColorStateList(R.color.dialer_number_text_view_color));

            dialPadLabel.setTextColor(theme.getColorStateList(R.color.dial_add_type_color));

            typeBarView.setBackgroundDrawable(theme.getDrawable(R.drawable.theme_top_bar_background));
            editModeBar.setBackgroundDrawable(theme.getDrawable(R.drawable.theme_top_bar_background));
            inputBar.setBackgroundDrawable(theme.getDrawable(R.drawable.theme_top_bar_background));
            dialpadLayout.setBackgroundDrawable(theme.getDrawable(R.drawable.theme_dialpad_background));

            speedDialPanel.setBackgroundDrawable(theme.getDrawable(R.drawable
                    .dialer_actionbar_panel_background));
            leftHandButton.setImageDrawable(theme.getDrawable(R.drawable
                    .btn_dialer_actionbar_panel_dialpad_left_hand));
            rightHandButton.setImageDrawable(theme.getDrawable(R.drawable
                    .btn_dialer_actionbar_panel_dialpad_right_hand));

            // The single call button and both SIM buttons are themed, whichever set is visible.
            callIcon.setImageDrawable(theme.getDrawable(R.drawable.theme_call_button));
            simOneCallButton.setImageDrawable(theme.getDrawable(R.drawable.theme_call_btn_sim_one));
            simTwoCallButton.setImageDrawable(theme.getDrawable(R.drawable.theme_call_btn_sim_two));

            dialLeftIcon.setImageDrawable(theme.getDrawable(R.drawable
                    .theme_dialer_action_panel_dialpad_backspace_icon_selector));
            dialpadToggleIcon.setImageDrawable(theme.getDrawable(R.drawable.theme_dialpad_hidden_icon));

            // The four call-type rows share one label color list and button background, each with
            // its own icon.
            allTypeLabel.setTextColor(theme.getColorStateList(R.color.call_type_label_color));
            missedTypeLabel.setTextColor(theme.getColorStateList(R.color.call_type_label_color));
            receivedTypeLabel.setTextColor(theme.getColorStateList(R.color.call_type_label_color));
            dialedTypeLabel.setTextColor(theme.getColorStateList(R.color.call_type_label_color));
            allTypeIcon.setImageDrawable(theme.getDrawable(R.drawable.theme_call_all_icon));
            missedTypeIcon.setImageDrawable(theme.getDrawable(R.drawable
                    .theme_call_missed_icon));
            receivedTypeIcon.setImageDrawable(theme.getDrawable(R.drawable
                    .theme_call_received_icon));
            dialedTypeIcon.setImageDrawable(theme.getDrawable(R.drawable.theme_call_out_icon));
            callTypeView.setBackgroundDrawable(theme.getDrawable(R.drawable.calllog_background_color));
            allCallsLayout.setBackgroundDrawable(theme.getDrawable(R.drawable.theme_button));
            missedCallsLayout.setBackgroundDrawable(theme.getDrawable(R.drawable.theme_button));
            receivedCallsLayout.setBackgroundDrawable(theme.getDrawable(R.drawable.theme_button));
            dialedCallsLayout.setBackgroundDrawable(theme.getDrawable(R.drawable.theme_button));
            // The version is recorded last, so an exception part way through leaves it stale and
            // the next call tries again.
            appliedThemeVersion = theme.getVersion();
        }
    }

    /**
     * callType 0 or above 3 shows the All label; 1 to 3 and negative values show the given name.
     * Example: (3, "Missed") shows "Missed", (5, anything) shows All.
     */
    void updateDialTypeLabel(int callType, String name) {
        if (callType == 0 || callType > 3) {
            dialTypeButton.setText(R.string.all);
        } else {
            dialTypeButton.setText(name);
        }
    }

    public void onClickMenu(int groupId) {
        // Clearing the typed number first, which also reruns search and list visibility, makes the
        // chosen filter apply to the plain log.
        onDialDelNumLongClick();
        // Groups 0 to 3 set the filter to all, incoming, outgoing and missed, reload and hide the
        // pad. Group 4 only asks for confirmation; ConfirmDeleteClickListener acts on the answer.
        switch (groupId) {
            case 0:
                smCurrentCallType = -1;
                getLoaderManager().restartLoader(0, null, RecentCallsFragment.this);
                setDialpadVisibility(View.GONE);
                break;
            case 1:
                smCurrentCallType = CallLog.Calls.INCOMING_TYPE;
                getLoaderManager().restartLoader(0, null, RecentCallsFragment.this);
                setDialpadVisibility(View.GONE);
                break;
            case 2:
                smCurrentCallType = CallLog.Calls.OUTGOING_TYPE;
                getLoaderManager().restartLoader(0, null, RecentCallsFragment.this);
                setDialpadVisibility(View.GONE);
                break;
            case 3:
                smCurrentCallType = CallLog.Calls.MISSED_TYPE;
                getLoaderManager().restartLoader(0, null, RecentCallsFragment.this);
                setDialpadVisibility(View.GONE);
                BackgroundUploader.logEvent("miss_call");
                break;
            case 4:
                BackgroundUploader.logEvent("clear_log");
                DialogUtils.showSimpleDialog(mainActivity, getString(R.string.dialog_title_clear_log_confirmation), getString(R.string.dialog_msg_clear_log_confirmation), new ConfirmDeleteClickListener(this));
                break;
            default:
                break;
        }
    }

    /**
     * Takes the list with id call_log_list for the dial option adapter; touching it hides the dial
     * pad through onTouch.
     */
    private void initNumberMatchList() {
        numberMatchListView = (ListView) rootView.findViewById(R.id.call_log_list);
        numberMatchListView.setAdapter(numberMatchAdapter);
        numberMatchListView.setOnTouchListener(this);
    }

    private void initSearchResultList() {
        searchResultListView = (ListView) rootView.findViewById(R.id.search_result_list);
        searchResultListView.setAdapter(searchResultAdapter);
        searchResultListView.setOnTouchListener(this);
        // Taps on T9 results go to T9ItemClickListener, which gets this fragment.
        searchResultListView.setOnItemClickListener(new T9ItemClickListener(this));
    }

    /**
     * Builds one record of Key:value pairs split by ';' for a tapped search result and logs it as
     * a T9SearchKeylen event. Example: position 2, key "564" and 120 cached contacts give
     * "Pos:2;Key:564;KeyLen:3;DataLen:120;..." and so on.
     */
    void logSearchInfo(int position, RawContact item) {
        try {
            int length = ContactCacheManager.getInstance().getContactsCache().getContacts().size();
            String name = item.name.value;
            // A hidden entry reports its first phone, any other entry its primary phone; an empty
            // phones list throws and lands in the catch.
            String number = item.hidden ? ((DataItem) item.phones.get(0)).value :
                    item.primaryPhone.value;
            String key = MainState.searchKey;
            int keyLen = key != null ? key.length() : 0;
            StringBuilder sb = new StringBuilder();
            sb.append("Pos:").append(position).append(";");
            sb.append("Key:").append(key).append(";");
            sb.append("KeyLen:").append(keyLen).append(";");
            sb.append("DataLen:").append(length).append(";");
            sb.append("IsName:").append(item.hidden).append(";");
            // Name and number are URL-encoded in UTF-8, so a ';' or ':' inside them becomes %3B or
            // %3A and cannot split a field.
            sb.append("Name:").append(URLEncoder.encode(name, "utf-8")).append(";");
            sb.append("Number:").append(URLEncoder.encode(number, "utf-8")).append(";");
            sb.append("Country:").append(RegionUtils.getCountryCode(context)).append(";");
            sb.append("ZVersion:").append(ServerConfig.getVersionName()).append(";");
            sb.append("AVersion:").append(Build.VERSION.RELEASE.trim()).append(";");
            BackgroundUploader.logEvent("T9SearchKeylen", sb.toString());
        } catch (Exception t) {
            t.printStackTrace();
        }
    }

    private void initCallLogList() {
        // The call log is shown in the list with id number_match_list; the ids here and in
        // initNumberMatchList are paired this way.
        callLogListView = (ListView) rootView.findViewById(R.id.number_match_list);

        emptyListView = rootView.findViewById(R.id.call_log_empty_view);
        listTitleText = (TextView) emptyListView.findViewById(R.id.list_title_text);

        // ListView shows the empty view while the adapter has no rows; refreshListVisibility also
        // sets its visibility.
        callLogListView.setEmptyView(emptyListView);
        callLogListView.setAdapter(callLogAdapter);
        callLogListView.setOnTouchListener(this);
        callLogListView.setOnItemClickListener(new CallLogItemClickListener(this));
        // Item taps and the long-press context menu are handled by listener classes that get this
        // fragment.
        callLogListView.setOnCreateContextMenuListener(new CallLogContextMenuListener(this));
    }

    /**
     * true enters multiselect: the speed-dial panel is hidden, the call-type row is shown as the
     * action bar and the tabs are hidden. false hides the dial pad and the call-type row and
     * brings the tabs back. Both clear the selection and redraw the list first.
     */
    public void changeDisplayState(boolean showMultiselect) {
        this.editMode = showMultiselect;
        getSelectedNumbers().clear();
        callLogAdapter.setSelectMode(showMultiselect);
        callLogAdapter.notifyDataSetChanged();
        if (showMultiselect) {
            speedDialPanel.setVisibility(View.INVISIBLE);
            if (callTypeView != null) {
                callTypeView.setVisibility(View.VISIBLE);
            }
            if (mainActivity != null) {
                mainActivity.changeTab(false);
            }
        } else {
            setDialpadVisibility(View.GONE);
            if (callTypeView != null) {
                callTypeView.setVisibility(View.GONE);
            }
            if (mainActivity != null) {
                mainActivity.changeTab(true);
                mainActivity.updateTab(true);
            }
        }
    }

    /**
     * Created on first use so callers never see null.
     */
    final ArrayList getSelectedNumbers() {
        if (selectedNumbers == null) {
            selectedNumbers = new ArrayList();
        }

        return selectedNumbers;
    }

    @Override
    public void restoreUI() {
        // Going back to the normal UI means leaving multiselect.
        changeDisplayState(false);
    }

    /**
     * The hand buttons appear only in one-hand mode, and the hand preference defaults to right.
     * Setting the listeners again on each call replaces the earlier ones.
     */
    private void updateOneHandMode() {
        if (!Prefs.getCommonPreferences(context).getBoolean(
                "key_dial_dial_onehand_mode", false)) {
            leftHandButton.setVisibility(View.GONE);
            rightHandButton.setVisibility(View.GONE);
            return;
        }

        boolean isRightHand = Prefs.getCommonPreferences(context).getBoolean
                ("key_dial_dial_hand_type", true);
        // Only the button for the chosen hand is visible: right-hand mode shows rightHandButton,
        // which hides the pad; left-hand mode shows leftHandButton, which shows it.
        if (isRightHand) {
            leftHandButton.setVisibility(View.GONE);
            rightHandButton.setVisibility(View.VISIBLE);
        } else {
            leftHandButton.setVisibility(View.VISIBLE);
            rightHandButton.setVisibility(View.GONE);
        }

        leftHandButton.setOnClickListener(new ShowDialPadClickListener(this));
        rightHandButton.setOnClickListener(new HideDialPadClickListener(this));
    }

    private LinearLayout dialpadLayout;

    /**
     * dialpadContainer holds the key grid, the hand buttons and the speed-dial panel, which
     * initSpeedDialPanel looks up in it later.
     */
    private void initDialpadGrid() {
        dialpadContainer = rootView.findViewById(R.id.dialpad_layer);
        dialpadLayout = (LinearLayout) dialpadContainer.findViewById(R.id.dialpad_layout);
        leftHandButton = (ImageView) dialpadContainer.findViewById(R.id.left_hand_btn);
        rightHandButton = (ImageView) dialpadContainer.findViewById(R.id.right_hand_btn);
        dialpadGrid = (GridView) dialpadContainer.findViewById(R.id.dialpad_grid);
        // The adapter gets both this fragment and the activity; the themed key labels come from
        // changeDialpadLanguage.
        dialpadAdapter = new DialPadAdapter(this, mainActivity, null);
        dialpadGrid.setAdapter(dialpadAdapter);
    }

    /**
     * A ViewStub can be inflated only once, so callTypeView is inflated only when still null. When
     * the stub is not in the tree, the layout is looked up by its own id.
     */
    private void initCallTypeViews() {
        if (callTypeView == null) {
            ViewStub calltyleStub = (ViewStub) rootView.findViewById(R.id.calltype_buttons);
            if (calltyleStub != null) {
                callTypeView = calltyleStub.inflate();
            } else {
                callTypeView = rootView.findViewById(R.id.callLayout);
            }
        }
        // One listener object is set on all four call-type rows.
        final SelectionActionListener listener = new SelectionActionListener(this);
        allCallsLayout = (RelativeLayout) callTypeView.findViewById(R.id.all_calls_type_layout);
        missedCallsLayout = (RelativeLayout) callTypeView.findViewById(R.id.missed_calls_type_layout);
        receivedCallsLayout = (RelativeLayout) callTypeView.findViewById(R.id.received_calls_type_layout);
        dialedCallsLayout = (RelativeLayout) callTypeView.findViewById(R.id.dialed_calls_type_layout);
        allTypeLabel = (TextView)callTypeView.findViewById(R.id.all_calls_label);
        missedTypeLabel = (TextView)callTypeView.findViewById(R.id.missed_calls_label);
        receivedTypeLabel = (TextView)callTypeView.findViewById(R.id.received_calls_label);
        dialedTypeLabel = (TextView)callTypeView.findViewById(R.id.dialed_calls_label);
        allTypeIcon = (ImageView)callTypeView.findViewById(R.id.all_calls_icon);
        missedTypeIcon = (ImageView)callTypeView.findViewById(R.id.missed_calls_icon);
        receivedTypeIcon = (ImageView)callTypeView.findViewById(R.id.received_calls_icon);
        dialedTypeIcon = (ImageView)callTypeView.findViewById(R.id.dialed_calls_icon);
        allTypeLabel.setText(R.string.all_calls);
        missedTypeLabel.setText(R.string.missed_calls);
        receivedTypeLabel.setText(R.string.received_calls);
        dialedTypeLabel.setText(R.string.dialed_calls);
        allCallsLayout.setOnClickListener(listener);
        missedCallsLayout.setOnClickListener(listener);
        receivedCallsLayout.setOnClickListener(listener);
        dialedCallsLayout.setOnClickListener(listener);
    }

    /**
     * missedCallsLayout also acts on the selection. It is hidden when two or more numbers are
     * selected. With exactly one it reads Missed calls for a number saved under a name, and Block
     * otherwise. With nothing selected the row is left as it was.
     */
    final void updateSelectedContactLabel() {
        int selectedCount = getSelectedNumbers().size();
        if (selectedCount != 0) {
            if (selectedCount > 1) {
                missedCallsLayout.setVisibility(View.GONE);
            } else {
                missedCallsLayout.setVisibility(View.VISIBLE);
                String phoneNumber = (String) getSelectedNumbers().get(0);
                // The lookup uses the cached contacts, so a number saved without a name still gets
                // Block.
                ContactDataItem savedRawContact = ContactCacheManager.getInstance().getContactsCache().getItemByNumber(phoneNumber);
                if (savedRawContact != null
                        && !TextUtils.isEmpty(savedRawContact.getName())) {
                    missedTypeLabel.setText(R.string.missed_calls);
                    missedTypeIcon.setImageDrawable(theme.getDrawable(
                            R.drawable.theme_call_missed_icon));
                } else {
                    missedTypeLabel.setText(R.string.block);
                    missedTypeIcon.setImageDrawable(theme.getDrawable(R.drawable.theme_block_call_icon));
                }
            }
        }
    }

    /**
     * The panel starts invisible; setDialpadVisibility and changeTopBarState show it once
     * something is typed.
     */
    private void initSpeedDialPanel() {
        speedDialPanel = dialpadContainer.findViewById(R.id.dialer_action_panel_layout);
        speedDialPanel.setVisibility(View.INVISIBLE);

        deleteLayout = (RelativeLayout) speedDialPanel.findViewById(R.id.dialer_action_panel_backspace);
        dialpadToggleLayout = (RelativeLayout) speedDialPanel.findViewById(R.id.dialer_action_panel_show_dialpad);

        callOutLayout = (LinearLayout) speedDialPanel.findViewById(R.id.dialer_action_panel_callout_layout);
        callIcon = (ImageView) callOutLayout.findViewById(R.id.call_out_icon);
        dualCallLayout = (LinearLayout) speedDialPanel.findViewById(R.id.dialer_action_panel_callout_layout_dual);

        simOneCallButton = (ImageView) dualCallLayout.findViewById(R.id.call_out_icon_one);
        simTwoCallButton = (ImageView) dualCallLayout.findViewById(R.id.call_out_icon_two);

        dialLeftIcon = (ImageView) deleteLayout.findViewById(R.id
                .dialer_action_panel_backspace_icon);
        dialpadToggleIcon = (ImageView) dialpadToggleLayout.findViewById(R.id
                .dialer_action_panel_show_dialpad_icon);

        // On dual-SIM devices the single call button gives way to two, each enabled only if its
        // SIM reports ready. Readiness is read once, while the views are built.
        if (SimFeatureManager.isDualSimEnabled(mainActivity)) {
            callOutLayout.setVisibility(View.GONE);
            dualCallLayout.setVisibility(View.VISIBLE);

            if (SimFeatureManager.getFeature().isSimAReady()) {
                simOneCallButton.setEnabled(true);
            } else {
                simOneCallButton.setEnabled(false);
            }

            if (SimFeatureManager.getFeature().isSimBReady()) {
                simTwoCallButton.setEnabled(true);
            } else {
                simTwoCallButton.setEnabled(false);
            }

        } else {
            callOutLayout.setVisibility(View.VISIBLE);
            dualCallLayout.setVisibility(View.GONE);
        }

        // Backspace clears all input on a long press through onLongClick, and one character on a
        // click.
        deleteLayout.setOnClickListener(this);
        deleteLayout.setOnLongClickListener(this);
        dialpadToggleLayout.setOnClickListener(this);

        callOutLayout.setOnClickListener(this);
        simOneCallButton.setOnClickListener(this);
        simTwoCallButton.setOnClickListener(this);
    }

    @Override
    public synchronized boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                smCurrentCallType = -1;
                break;
            case 2:
                smCurrentCallType = CallLog.Calls.MISSED_TYPE;
                break;
            case 3:
                smCurrentCallType = CallLog.Calls.INCOMING_TYPE;
                break;
            case 4:
                smCurrentCallType = CallLog.Calls.OUTGOING_TYPE;
                break;
            default:
                break;
        }
        getLoaderManager().restartLoader(0, null, RecentCallsFragment.this);
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replays a tel: intent that came through onNewIntent, in the same way as that method,
        // once the activity exists.
        if (pendingIntent != null) {
            Uri uri = pendingIntent.getData();
            if (uri != null) {
                String uriString = uri.toString();
                if (uriString.contains("tel")) {
                    String phoneNumber = uri.getSchemeSpecificPart();
                    setNum(phoneNumber);
                }
            }
        }
        // initLoader reuses a live loader 0, so filter changes elsewhere go through restartLoader.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        try {
            if (smCurrentCallType == -1) {
                loader = new CursorLoader(getActivity(), CallLog.Calls.CONTENT_URI,
                        CallLogColumns.getProjection(context), null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            } else {
                String[] args2 = getCallTypeArgs(smCurrentCallType);
                loader = new CursorLoader(getActivity(), CallLog.Calls.CONTENT_URI,
                        CallLogColumns.getProjection(context), "type=?", args2,
                        CallLog.Calls.DEFAULT_SORT_ORDER);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            loader = null;
        }
        return loader;
    }

    /**
     * Wraps the type as the only selection argument, e.g. 3 becomes {"3"}.
     */
    private String[] getCallTypeArgs(int callType) {
        String arg1 = String.valueOf(callType);
        return new String[]{arg1};
    }

    /**
     * A null cursor clears the list. Otherwise one MatrixCursor row is built per number key, in
     * the order each key first appears in the cursor, and numbers with no known location are sent
     * to LocationUtils.
     */
    public void onLoadFinished(Loader loader, Cursor data) {
        if (data == null) {
            callLogAdapter.swapCursor(null);
        } else {
            MatrixCursor mc = new MatrixCursor(CallLogColumns.getMatrixColumns(context));
            List<String> numberList = new ArrayList<String>();
            Map<String, List<Integer>> logs = new LinkedHashMap<String, List<Integer>>();
            // Group entries by the last seven digits of the number, keeping the first position of each
            data.moveToFirst();
            while (!data.isAfterLast()) {
                // Columns are read by index, so CallLogColumns.getProjection must keep the order
                // used here: 0 id, 1 number, 2 date, 3 status, 4 type, 5 features, 7 cached name
                // and 8 normalized number.
                String number = data.getString(1);
                // Numbers of seven or more characters are keyed by their last seven, so
                // "+15551234567" and "5551234567" share the key "1234567". Shorter numbers, and
                // null, are keyed whole; LinkedHashMap accepts the null key.
                if (null != number && number.length() > 6) {
                    number = number.substring(number.length() - 7);
                }
                // Only the first entry per key is stored, which is the newest under the
                // date-descending order; later entries with the same key are skipped, so each list
                // holds one position.
                if (!numberList.contains(number)) {
                    numberList.add(number);
                    logs.put(number, new ArrayList<Integer>());
                    logs.get(number).add(data.getPosition());
                }
                data.moveToNext();
            }

            ArrayList<String> phoneList = new ArrayList<String>();
            ArrayList<Long> datesList = new ArrayList<Long>();
            ArrayList<String> typesList = new ArrayList<String>();
            for (Map.Entry<String, List<Integer>> entry : logs.entrySet()) {
                String key = entry.getKey();
                List<Integer> sameNumberList = entry.getValue();
                // listSize is the count of stored positions for the key, which is one, since only
                // the first occurrence is added.
                int listSize = sameNumberList.size();
                // Moves the cursor back to the kept entry to read its full row.
                data.moveToPosition(sameNumberList.get(0));
                String number = data.getString(1);
                long _id = data.getLong(0);
                long date = data.getLong(2);
                String status = data.getString(3);
                int type = data.getInt(4);
                int callFeatures = data.getInt(5);
                String callerName = data.getString(7);
                String normalizedPhoneNumber = data.getString(8);
                // Skipped numbers and "-1" still get a matrix row; they are only left out of the
                // lists passed to asyncLoadLocation.
                if (!LocationUtils.getInstance().hasLocation(number)) {
                    if (number != null && !number.equals("-1")) {
                        phoneList.add(number);
                        datesList.add(date);
                        // A null status becomes "0", and "0" on a call that is not outgoing
                        // becomes "1"; a missed call with a null status goes "0" and then "1".
                        // This rewrite runs only in this branch, and the same variable fills the
                        // matrix row.
                        if (null == status) {
                            status = "0";
                        }
                        if (type != CallLog.Calls.OUTGOING_TYPE && status.equals("0")) {
                            status = "1";
                        }
                        typesList.add(status);
                    }
                }

                // Dual-SIM rows carry a twelfth column with the SIM id, or -1 when the cursor
                // lacks that column; getMatrixColumns must give a matching width for each mode.
                if (SimFeatureManager.isDualSimEnabled(context)) {
                    int simId = -1;
                    int columnIndex = data
                            .getColumnIndex(SimFeatureManager.getFeature().getSimIdFieldName());
                    if (columnIndex >= 0) {
                        simId = data.getInt(columnIndex);
                    }
                    // Column 6 holds the number key from the grouping step and column 10 an empty
                    // string.
                    mc.addRow(new Object[]{_id, number, date, status, type, callFeatures,
                            key, callerName, normalizedPhoneNumber, listSize,
                            "", simId});
                } else {
                    mc.addRow(new Object[]{_id, number, date, status, type, callFeatures,
                            key, callerName, normalizedPhoneNumber, listSize, ""});
                }

            }

            // Called even when all three lists are empty; the lists stay index-aligned because all
            // three are added to together.
            LocationUtils.getInstance().asyncLoadLocation(phoneList, datesList,
                    typesList, mainActivity);


            // The adapter gets the grouped copy, while the loader keeps the cursor it read.
            callLogAdapter.swapCursor(mc);
            // The empty-view text follows the filter: -1 all, 1 incoming, 2 outgoing, 3 missed.
            // Any other value leaves the previous text.
            if (smCurrentCallType == -1) {
                listTitleText.setText(R.string.recent_call_no_record);
            } else if (smCurrentCallType == 1) {
                listTitleText.setText(R.string.recent_call_no_incoming_record);
            } else if (smCurrentCallType == 2) {
                listTitleText.setText(R.string.recent_call_no_outgoing_record);
            } else if (smCurrentCallType == 3) {
                listTitleText.setText(R.string.recent_call_no_missed_record);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the grouped cursor when the loader's data are no longer valid.
        callLogAdapter.swapCursor(null);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(callOutLayout)) {
            // -1 is passed as the SIM id when no SIM is chosen; the SIM buttons also fall back to
            // it when dual-SIM support is off.
            onDialCallOutClick(-1);
        } else if (view.equals(simOneCallButton)) {
            if (SimFeatureManager.isDualSimEnabled(mainActivity)) {
                onDialCallOutClick(SimFeatureManager.getFeature().getSimIdA());
            } else {
                onDialCallOutClick(-1);
            }
        } else if (view.equals(simTwoCallButton)) {
            if (SimFeatureManager.isDualSimEnabled(mainActivity)) {
                onDialCallOutClick(SimFeatureManager.getFeature().getSimIdB());
            } else {
                onDialCallOutClick(-1);
            }
        } else if (view.equals(deleteLayout)) {
            if (getDialInputLength() != 0) {
                onDialDelNumClick();
            }
        } else if (view.equals(dialpadToggleLayout)) {
            // Toggles the pad and its icon; the tab bar is asked to show only while the pad is
            // hidden.
            if (dialpadLayout.getVisibility() == View.VISIBLE) {
                dialpadLayout.setVisibility(View.GONE);
                dialpadToggleIcon.setImageDrawable(theme.getDrawable(R.drawable.theme_dialpad_show_icon));
                if (mainActivity != null) {
                    mainActivity.updateTab(true);
                }
            } else {
                dialpadLayout.setVisibility(View.VISIBLE);
                dialpadToggleIcon.setImageDrawable(theme.getDrawable(R.drawable.theme_dialpad_hidden_icon));
                if (mainActivity != null) {
                    mainActivity.updateTab(false);
                }
            }
            return;
        } else if (view.equals(backButton)) {
            // Back from the edit bar: switch to the type bar, leave multiselect, then run the
            // normal back handling.
            changeTopBarState(false, false);
            restoreUI();
            onBackPressed();
            return;
        } else if (view.equals(moreButton)) {
            OnMoreBtnClick();
            return;
        } else if (view.equals(dialTypeButton)) {
            // The type menu is built once from the string array, with the listener holding the
            // same list.
            if (dialTypeMenu == null) {
                List<String> menuItems = Arrays.asList(mainActivity.getResources()
                        .getStringArray(R.array.calllog_menu_strings));
                dialTypeMenu = new ListPopupDialog(mainActivity,
                        new PopupMenuItemListener(this, menuItems),
                        menuItems);
            }
            if (dialTypeMenu != null
                    && !dialTypeMenu.isShowing()) {
                dialTypeMenu.showAt(1000, 0);
            }
            return;
        } else if (view.equals(menuButton)) {
            showMenu();
            return;
        }
        // Runs the search with whatever is typed now; startDialSearch returns at once on empty
        // input.
        startDialSearch();

        if (Prefs.getCommonPreferences(context).getBoolean(
                "key_dial_key_vibration", true)) {
            DelayHelper.vibrate(getActivity(), 20);
        }

    }

    /**
     * There are three states. selectMode shows only the edit bar. dialMode shows the input bar and
     * the speed-dial panel. Neither shows the type bar and hides the call-type row. selectMode
     * wins over dialMode, and the tabs are shown only in the last state.
     */
    public void changeTopBarState(boolean selectMode, boolean dialMode) {
        if (selectMode) {
            typeBarView.setVisibility(View.GONE);
            inputBar.setVisibility(View.GONE);
            editModeBar.setVisibility(View.VISIBLE);

            speedDialPanel.setVisibility(View.INVISIBLE);
            if (mainActivity != null) {
                mainActivity.changeTab(false);
            }
        } else {
            if (dialMode) {
                typeBarView.setVisibility(View.GONE);
                inputBar.setVisibility(View.VISIBLE);
                editModeBar.setVisibility(View.GONE);

                speedDialPanel.setVisibility(View.VISIBLE);
                if (mainActivity != null) {
                    mainActivity.changeTab(false);
                }
            } else {
                typeBarView.setVisibility(View.VISIBLE);
                inputBar.setVisibility(View.GONE);
                editModeBar.setVisibility(View.GONE);

                speedDialPanel.setVisibility(View.INVISIBLE);
                if (callTypeView != null) {
                    callTypeView.setVisibility(View.GONE);
                }
                if (mainActivity != null) {
                    mainActivity.changeTab(true);
                }
            }
        }
    }

    /**
     * With typed input, the search list is shown when MainState.items has results and the
     * number-match list otherwise, and the call log and its empty view are hidden. Without input,
     * both search lists are hidden and either the call log or its empty view is shown, by adapter
     * count.
     */
    private void refreshListVisibility() {
        // getDialNumber also switches the top bar to match the input.
        String number = getDialNumber();
        if (number != null && number.length() > 0) {

            if (MainState.items != null && MainState.items.size() > 0) {
                if (numberMatchListView != null) {
                    numberMatchListView.setVisibility(View.GONE);
                }

                if (searchResultListView != null) {
                    searchResultListView.setVisibility(View.VISIBLE);
                    // Scrolls fresh results back to the top.
                    searchResultListView.setSelection(0);
                }
            } else {
                if (numberMatchListView != null) {
                    numberMatchListView.setVisibility(View.VISIBLE);
                }

                if (searchResultListView != null) {
                    searchResultListView.setVisibility(View.GONE);
                }
            }

            if (callLogListView != null) {
                callLogListView.setVisibility(View.GONE);
                emptyListView.setVisibility(View.GONE);
            }
        } else {
            if (searchResultListView != null) {
                searchResultListView.setVisibility(View.GONE);
            }
            if (numberMatchListView != null) {
                numberMatchListView.setVisibility(View.GONE);
            }

            if (callLogListView != null) {
                if (callLogAdapter.getCount() > 0) {
                    callLogListView.setVisibility(View.VISIBLE);
                } else {
                    emptyListView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setDialpadVisibility(int visibility) {
        // Also syncs the toggle icon to the pad's real state. When hiding, the speed-dial panel
        // stays visible only if something is typed: GONE with "55" typed keeps it, GONE with empty
        // input makes it invisible. Outside edit mode the tab bar is shown exactly when the pad is
        // hidden.
        if (dialpadContainer != null) {
            if (dialpadLayout != null) {
                dialpadLayout.setVisibility(visibility);
            }
        }
        if (visibility == View.GONE) {
            if (speedDialPanel != null) {
                if (!TextUtils.isEmpty(getRawInput())) {
                    speedDialPanel.setVisibility(View.VISIBLE);
                } else {
                    speedDialPanel.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (dialpadToggleIcon != null && dialpadLayout != null) {
            if (dialpadLayout.getVisibility() == View.VISIBLE) {
                dialpadToggleIcon.setImageDrawable(theme.getDrawable(R.drawable.theme_dialpad_hidden_icon));
            } else {
                dialpadToggleIcon.setImageDrawable(theme.getDrawable(R.drawable.theme_dialpad_show_icon));
            }
        }
        if (!editMode) {
            if (mainActivity != null) {
                mainActivity.updateTab(visibility == View.GONE);
            }
        }
    }

    /**
     * Goes through getDialNumber, so it also switches the top bar.
     */
    private boolean hasDialInput() {
        String number = getDialNumber();
        return number != null && number.length() >= 1;
    }

    /**
     * Runs on each input change and on data-ready messages, and does nothing with empty input.
     * Otherwise the number goes to DialMatchHelper first; when the helper reports it handled, the
     * input is cleared and no search starts.
     */
    final void startDialSearch() {
        if (!hasDialInput()) {
            return;
        }
        String number = getDialNumber();
        if (dialInput != null && DialMatchHelper.handleMatch(getActivity(), number, dialInput)) {
            clearDailText();
            refreshListVisibility();
            return;
        } else {
            // The worker reads the key from MainState.searchKey, so it must be set before the
            // thread is woken.
            MainState.searchKey = number;
            if (Loger.isD()) {
                Loger.d(RecentCallsFragment.class.getSimpleName(), "startDialSearch:" + MainState.searchKey);
            }
        }

        DialSearchThread searchingThread = DataSyncManager.getInstance().getWorker();
        // The worker waits on its own monitor. setSearchPending and notify must run while holding
        // that lock, or notify throws IllegalMonitorStateException.
        synchronized (searchingThread) {
            searchingThread.setSearchPending();
            searchingThread.notify();
            if (Loger.isD()) {
                Loger.d(RecentCallsFragment.class.getSimpleName(), "DialSearchThread thread"
                        + ".notify():"
                        + MainState.searchKey);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Only a long press on backspace with text present is consumed; otherwise false lets a
        // normal click follow.
        if (view.equals(deleteLayout)) {
            if (getDialInputLength() != 0) {
                onDialDelNumLongClick();
                return true;
            }
        }

        return false;
    }

    /**
     * id is the digit of the speed-dial key, 2 to 9, as passed by onDialKeyLongPress.
     */
    private void showSpeedDialDialog(final int id) {
        SpeedDialClickListener mySpeedDialClickListener = new SpeedDialClickListener(this, id);
        DialogUtils.showFormattedDialog(context, id, R.string.menu_speed_dial, R.string.speed_dial_dialog_title, mySpeedDialClickListener, null);
    }

    @Override
    public void handleMessage(Message msg) {
        // 1001 first refreshes the log adapter when nothing is typed. 1001, 1004 and 1015 all
        // rerun the search so results cover newly read data. 1101 gives search results to the
        // adapter and picks the visible list again, and 1108 reloads the call log.
        switch (msg.what) {
            case 1001:
                if (callLogAdapter != null && !hasDialInput()) {
                    callLogAdapter.notifyDataSetChanged();
                }
                if (Loger.isD()) {
                    Loger.d(RecentCallsFragment.class.getSimpleName(), "startDialSearch:MSG_PHONE_READ_FINISHED");
                }

                startDialSearch();
                break;
            case 1004:
                if (Loger.isD()) {
                    Loger.d(RecentCallsFragment.class.getSimpleName(), "startDialSearch:MSG_CALLLOG_READ_FINISHED");
                }
                startDialSearch();
                break;
            case 1015:
                if (Loger.isD()) {
                    Loger.d(RecentCallsFragment.class.getSimpleName(), "startDialSearch:MSG_TREE_BUILD_FINISHED");
                }
                startDialSearch();
                break;
            case 1101:
                if (searchResultAdapter != null) {
                    searchResultAdapter.refresh();
                }
                refreshListVisibility();
                break;
            case 1108:
                getLoaderManager().restartLoader(0, null, RecentCallsFragment.this);
                break;
            default:
                break;
        }
    }

    final void showClearLogConfirm() {
        // Only asks for confirmation; DeleteAllClickListener acts on the answer.
        DialogUtils.showSimpleDialog(mainActivity, getString(R.string.dialog_title_clear_log_confirmation), getString(R.string.clear_call_dialog_content), new DeleteAllClickListener(this));
    }

    /**
     * Deletes through CallDataManager using the selection, the active type filter and the all
     * flag. On success the selection is cleared, multiselect ends and a toast confirms. On failure
     * the state is kept.
     */
    public void deleteCallLog(boolean all) {
        boolean resut = CallDataManager.getInstance().deleteCallLogs(getSelectedNumbers(), smCurrentCallType, all);
        if (resut) {
            getSelectedNumbers().clear();
            restoreUI();
            Toast.makeText(mainActivity, getString(R.string.selection_call_log_delete_done), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        // A touch on any of the lists hides the dial pad but is not consumed, so scrolling and
        // item taps still work.
        if (arg0.equals(numberMatchListView) || arg0.equals(callLogListView) || arg0.equals(searchResultListView)) {
            setDialpadVisibility(View.GONE);
        }
        // The EditText handles the touch under TYPE_NULL, so it can move the cursor without a
        // keyboard, and the previous input type is then restored. Returning true stops any further
        // handling of the event.
        if (arg0.equals(dialInput)) {
            int inputType = dialInput.getInputType();
            dialInput.setInputType(InputType.TYPE_NULL);
            dialInput.onTouchEvent(arg1);
            dialInput.setInputType(inputType);
            dialInput.requestFocus();

            return true;
        }

        return false;
    }

    @Override
    public void OnMoreBtnClick() {
        showMenu();
    }

    @Override
    public void onDialPadUpClick() {
        setDialpadVisibility(View.VISIBLE);
    }

    @Override
    public void onDialPadDownClick() {
        setDialpadVisibility(View.GONE);
    }

    @Override
    public void onDialCallOutClick(int simId) {
        if (dialInput == null) {
            return;
        }
        String number = getDialNumber();
        if (number.length() > 0) {
            ContactActionHelper.getInstance().call(mainActivity, number, simId);
            clearDailText();
            BackgroundUploader.logEvent("c_call_button");
            setDialpadVisibility(View.GONE);
        }
    }

    @Override
    public void onDialDelNumClick() {
        if (mainActivity != null) {
            mainActivity.clickTime = System.currentTimeMillis();
        }
        sendKeyEvent(KeyEvent.KEYCODE_DEL);
        String number = getDialNumber();
        MainState.flag = 0xFFFF;
        if (number.length() > 0) {
            startDialSearch();
        } else {
            if (dialInput != null) {
                dialInput.setCursorVisible(false);
            }
        }
        refreshListVisibility();
    }

    @Override
    public void onDialDelNumLongClick() {
        if (mainActivity != null) {
            mainActivity.clickTime = System.currentTimeMillis();
        }
        BackgroundUploader.logEvent("long_del_button");
        clearDailText();
        startDialSearch();
        refreshListVisibility();
    }

    @Override
    public boolean onBackPressed() {
        try {
            if (editMode) {
                changeDisplayState(false);
                changeTopBarState(false, false);
            } else {
                dialTypeButton.setText(R.string.all);
                typeBarView.setVisibility(View.VISIBLE);
                inputBar.setVisibility(View.GONE);
                dialInput.setText(null);
                needsReload = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isEditState() {
        return editMode;
    }

    @Override
    public void setWholeViewPadding(int colorViewWidth) {
        // Sets right padding only and skips setPadding when the value is unchanged, which avoids
        // an extra layout pass; other sides become 0.
        if (rootView != null && rootView.getPaddingRight() != colorViewWidth) {
            rootView.setPadding(0, 0, colorViewWidth, 0);
        }
    }

    public void setNum(String num) {
        // Ignored for null or before the views exist. Puts the number in the input with the cursor
        // at the end, stores its separator-free form as the search key and starts a search.
        if (dialInput != null && num != null) {
            dialInput.setCursorVisible(true);
            setDialInputText(num);
            MainState.searchKey = getDialNumber();
            startDialSearch();
        }
    }

    public void changeDialpadLanguage(int i, TextView textView) {
        // Fills a key label by index. 1 to 9 and 11 use the diallabels array; 10 and 0 show themed
        // star and zero icons with empty text; anything else gets empty text. The array needs at
        // least 12 entries.
        String[] diallabels;
        Resources r = getActivity().getResources();
        diallabels = r.getStringArray(R.array.diallabels);
        if (i > 0 && i < 10) {
            textView.setText(diallabels[i]);
        } else if (i == 10) {
            textView.setText("");
            Drawable drawable = theme.getDrawable(R.drawable.theme_dial_star_icon);
            // setCompoundDrawables draws at the bounds, so they are set from the intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        } else if (i == 11) {
            textView.setText(diallabels[i]);
        } else if (i == 0) {
            textView.setText("");
            Drawable drawable = theme.getDrawable(R.drawable.theme_dial_zero_icon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            textView.setText("");
        }
    }

    @Override
    public boolean onPreDraw() {
        return false;
    }

    private void sendKeyEvent(int keyCode) {
        // Only a key-down is sent, straight to onKeyDown, which inserts or deletes at the cursor.
        // Errors are printed and swallowed.
        try {
            if (dialInput != null) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
                dialInput.onKeyDown(keyCode, keyEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDialInputText(String num) {
        // Also focuses the field and picks the dial-input top bar when the text is not empty, the
        // type bar otherwise.
        if (dialInput != null) {
            dialInput.setText(num);
            dialInput.setSelection(dialInput.getText().length());
            dialInput.setFocusable(true);
            dialInput.requestFocus();

            if (dialInput.getText().length() > 0) {
                changeTopBarState(false, true);
            } else {
                changeTopBarState(false, false);
            }
        }
    }

    private String getDialNumber() {
        // Returns null when there is no input view and "" when nothing is typed. Other text loses
        // its separators, so "(555) 123-4567" becomes "5551234567". The top bar switches to dial
        // or type mode by whether there is text.
        String result = getRawInput();
        if (!TextUtils.isEmpty(result)) {
            changeTopBarState(false, true);
            result = PhoneNumberUtils.stripSeparators(result);
        } else {
            changeTopBarState(false, false);
        }
        return result;
    }

    private String getRawInput() {
        return dialInput != null ? dialInput.getText().toString() : null;
    }

    public void clearDailText() {
        // Failures while clearing are ignored; the cursor is hidden and the type bar shown in any
        // case.
        if (dialInput != null) {
            try {
                dialInput.getText().clear();
            } catch (Throwable t) {
            }
            dialInput.setCursorVisible(false);
            changeTopBarState(false, false);
        }
    }

    private int getDialInputLength() {
        // Counts raw characters, separators included.
        String input = getRawInput();
        return input != null ? input.length() : 0;
    }

    public void showMenu() {
        // When the LauncherHelper package is installed with a version code above 49, a
        // send-messages item comes first, followed by only the first two array items; otherwise
        // the array is used as is. The dialog and its listener are created on the first call and
        // reused.
        String[] menuItems = mainActivity.getResources().getStringArray(R.array.calllog_more_opertions_strings);
        String[] menuItems2;
        if (ActionUtils.isPackageInstalled(mainActivity, LauncherHelper.appPackageName) &&
                ActionUtils.getVersionCode(mainActivity, LauncherHelper.appPackageName) > 49)
            menuItems2 = new String[]{getString(R.string.sends_messages), menuItems[0], menuItems[1]};
        else
            menuItems2 = menuItems;
        List<String> menuList = Arrays.asList(menuItems2);
        if (optionsMenu == null) {
            optionsMenu = new ListPopupDialog(mainActivity, new MenuItemClickListener(this, menuList), menuList);
        }
        if (optionsMenu != null
                   && !optionsMenu.isShowing()) {
            optionsMenu.showAt(0, 0);
        }
    }

    // Grid positions run 1-9, *, 0, # while KEYCODES is indexed 0-9, *, #
    final void onDialKeyPressed(int keyId) {
        // Key sound and vibration both default to on. Example: keyId 0 sends KEYCODE_1, plays tone
        // 1 and sets MainState.flag to the character '1'.
        boolean isKeyboardPlayback = Prefs.getCommonPreferences(context).getBoolean("key_dial_key_sound", true);
        if (keyId == DIAL_BUTTON_NUM0) {
            sendKeyEvent(KEYCODES[1]);
            MainState.flag = '1';
            if (isKeyboardPlayback) {
                tonePlayer.playTone(DIAL_BUTTON_NUM1);
            }
        } else if (keyId == DIAL_BUTTON_NUM1) {
            sendKeyEvent(KEYCODES[2]);
            MainState.flag = '2';
            if (isKeyboardPlayback) {
                tonePlayer.playTone(DIAL_BUTTON_NUM2);
            }
        } else if (keyId == DIAL_BUTTON_NUM2) {
            sendKeyEvent(KEYCODES[3]);
            MainState.flag = '3';
            if (isKeyboardPlayback) {
                tonePlayer.playTone(DIAL_BUTTON_NUM3);
            }
        } else if (keyId == DIAL_BUTTON_NUM3) {
            sendKeyEvent(KEYCODES[4]);
            MainState.flag = '4';
            if (isKeyboardPlayback) {
                tonePlayer.playTone(DIAL_BUTTON_NUM4);
            }
        } else if (keyId == DIAL_BUTTON_NUM4) {
            sendKeyEvent(KEYCODES[5]);
            MainState.flag = '5';
            if (isKeyboardPlayback) {
                tonePlayer.playTone(DIAL_BUTTON_NUM5);
            }
        } else if (keyId == DIAL_BUTTON_NUM5) {
            sendKeyEvent(KEYCODES[6]);
            MainState.flag = '6';
            if (isKeyboardPlayback) {
                tonePlayer.playTone(DIAL_BUTTON_NUM6);
            }
        } else if (keyId == DIAL_BUTTON_NUM6) {
            sendKeyEvent(KEYCODES[7]);
            MainState.flag = '7';
            if (isKeyboardPlayback) {
                tonePlayer.playTone(DIAL_BUTTON_NUM7);
            }
        } else if (keyId == DIAL_BUTTON_NUM7) {
            sendKeyEvent(KEYCODES[8]);
            MainState.flag = '8';
            if (isKeyboardPlayback) {
                tonePlayer.playTone(DIAL_BUTTON_NUM8);
            }
        } else if (keyId == DIAL_BUTTON_NUM8) {
            sendKeyEvent(KEYCODES[9]);
            MainState.flag = '9';
            if (isKeyboardPlayback) {
                tonePlayer.playTone(DIAL_BUTTON_NUM9);
            }
        } else if (keyId == DIAL_BUTTON_NUM9) {
            // Star and pound leave MainState.flag unchanged.
            sendKeyEvent(KEYCODES[10]);
            if (isKeyboardPlayback) {
                tonePlayer.playTone(DIAL_BUTTON_STAR);
            }
        } else if (keyId == DIAL_BUTTON_STAR) {
            sendKeyEvent(KEYCODES[0]);
            // The grid's 0 cell sits at position 10 and types '0'.
            MainState.flag = '0';
            if (isKeyboardPlayback) {
                tonePlayer.playTone(DIAL_BUTTON_NUM0);
            }
        } else if (keyId == DIAL_BUTTON_POUND) {
            sendKeyEvent(KEYCODES[11]);
            if (isKeyboardPlayback) {
                tonePlayer.playTone(DIAL_BUTTON_POUND);
            }
        }

        // The 20 ms vibration follows every key, whichever branch ran.
        if (Prefs.getCommonPreferences(context).getBoolean("key_dial_key_vibration", true)) {
            DelayHelper.vibrate(getActivity(), 20);
        }
    }

    final boolean onDialKeyLongPress(int keyId) {
        // Returns true when the long press is consumed. Keys 1 to 9 act only on empty input and
        // return false otherwise, so the press types as usual. Example: keyId 4, key 5, with empty
        // input reads key_dial_speeddial_5 and calls the stored number, or opens the setup dialog
        // when it is unset.
        boolean isKeyboardPlayback = Prefs.getCommonPreferences(context).getBoolean("key_dial_key_sound", true);

        boolean result = false;
        if (keyId == DIAL_BUTTON_NUM0) {
            if (dialInput != null) {
                String number = getDialNumber();
                if (number.length() <= 0) {
                    // A long press on key 1 with empty input dials voicemail through a voicemail:
                    // URI; if no app handles it, the error is only printed.
                    Intent call = new Intent(Intent.ACTION_CALL, Uri.fromParts("voicemail", "", null));
                    call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(call);
                    } catch (ActivityNotFoundException t) {
                        t.printStackTrace();
                    }
                    return true;
                }
            } else {
                // Without an input view the press is consumed and nothing happens.
                return true;
            }
        } else if (keyId >= DIAL_BUTTON_NUM1 && keyId <= DIAL_BUTTON_NUM8) {
            if (dialInput != null) {
                String number = getDialNumber();
                if (number.length() <= 0) {
                    // keyId + 1 turns the grid position into its digit, so keyId 7 gives
                    // key_dial_speeddial_8.
                    String keyStr = "key_dial_speeddial_" + (keyId + 1);
                    String value = Prefs.getCommonPreferences(context).getString(keyStr, "");
                    if (value.equals("")) {
                        showSpeedDialDialog(keyId + 1);
                    } else {
                        value = Prefs.getCommonPreferences(context).getString(keyStr, "");
                        ContactActionHelper.getInstance().call(mainActivity, value);
                    }

                    BackgroundUploader.logEvent("long_num");
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } else if (keyId == DIAL_BUTTON_NUM9) {
            // The star cell copies the raw typed text, separators included, or shows a toast when
            // nothing is typed.
            if (getRawInput() != null && getRawInput().length() > 0) {
                ActionUtils.copyText(mainActivity, getRawInput());
            } else {
                Toast.makeText(mainActivity, R.string.call_log_number_is_empty, Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (keyId == DIAL_BUTTON_STAR) {
            // The 0 cell types '+', plays the 0 tone and switches to the dial-input top bar.
            if (isKeyboardPlayback) {
                tonePlayer.playTone(DIAL_BUTTON_NUM0);
            }
            sendKeyEvent(KeyEvent.KEYCODE_PLUS);
            changeTopBarState(false, true);
            return true;
        } else if (keyId == DIAL_BUTTON_POUND) {
            BackgroundUploader.logEvent("long_sign");
            ClipboardManager clipboardManager = (ClipboardManager) mainActivity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // Only text clips are read; anything else gets the not-a-number toast.
            if (clipboardManager.hasText()) {
                String text = clipboardManager.getText().toString();

                text = text.trim();

                // Matches an optional +country code, an optional bracketed area code and a digit
                // run with '-', space or '.' between digits. For example, "Call +1 (555) 123-4567
                // now" yields "+1 (555) 123-4567".
                Pattern pattern = Pattern.compile("(\\+[0-9]+[\\- \\.]*)?"
                        + "(\\([0-9]+\\)[\\- \\.]*)?"
                        + "([0-9][0-9\\- \\.]+[0-9])");
                Matcher matcher = pattern.matcher(text);
                // Linkify's phone filters drop matches with too few digits and cut each match down
                // to digits and '+', so the example becomes "+15551234567".
                Linkify.MatchFilter filter = Linkify.sPhoneNumberMatchFilter;
                Linkify.TransformFilter transformFilter = Linkify.sPhoneNumberTransformFilter;
                ArrayList<String> numbers = new ArrayList<String>();
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();

                    String phoneNumber;

                    boolean matched = filter == null || filter.acceptMatch(text, start, end);
                    if (matched) {
                        if (transformFilter != null) {
                            phoneNumber = transformFilter.transformUrl(matcher, matcher.group(0));
                        } else {
                            phoneNumber = null;
                        }

                        if (phoneNumber != null) {
                            numbers.add(phoneNumber);
                        }
                    }
                }

                // Several numbers are joined with no separator, so "555-1234 or 555-9876" gives
                // "55512345559876" before setNum.
                if (numbers.size() > 0) {
                    if (numbers.size() == 1) {
                        setNum(numbers.get(0));
                    } else {
                        StringBuffer sb = new StringBuffer();
                        for (String num : numbers) {
                            sb.append(num);
                        }
                        setNum(sb.toString());
                    }
                } else {
                    Toast.makeText(mainActivity, R.string.call_log_clipboard_is_not_number, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mainActivity, R.string.call_log_clipboard_is_not_number, Toast.LENGTH_SHORT).show();
            }
            return true;
        } else {
            // Any other id is consumed without action.
            result = true;
        }
        return result;
    }
}
