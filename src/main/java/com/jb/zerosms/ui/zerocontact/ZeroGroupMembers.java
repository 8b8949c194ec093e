/*
 * Shows the members of one contact group in a letter-indexed list with a pinned section header,
 * and lets the user enter a multi-select mode to message or delete some of them. bindData reads
 * the group name and id from the launching intent. When the intent marks a new group, the contact
 * picker opens at once, and its result is saved through GroupsDataCache.postAddMembers. Selection
 * state lives in the shared SelectionCache singleton and its per-mode ContactAccountData caches,
 * which long presses, taps and the select-all button update. A long press enters selection mode
 * and creates the bottom bar and selection panel the first time; exitSelectionMode leaves it and
 * is reached from onResume, the back key, cancel, an emptied selection and message 11.
 */
package com.jb.zerosms.ui.zerocontact;

import com.jb.zerodialer.R;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactIdGroup;
import com.jb.zerosms.contact.GroupChangeListener;
import com.jb.zerosms.contact.GroupsDataCache;
import com.jb.zerosms.gosmscom.GoSmsActivity;
import com.jb.zerosms.gosmscom.GoSmsSkinActivity;
import com.jb.zerosms.ui.LetterToast;
import com.jb.zerosms.ui.RulerChangeListener;
import com.jb.zerosms.ui.RulerView;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.helper.DialogUtils;
import com.jb.zerosms.ui.contacts.PinnedHeaderListView;
import com.jb.zerosms.ui.customcontrols.ThemeTopPanel;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.ui.zerocontact.data.ContactAccountData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人组界面. 上一级为: 联系人组列表界面(ZeroGroupsListActivity), 下一级为: 联系人详细界面(ZeroContactDetailActivity)
 */
public class ZeroGroupMembers extends GoSmsSkinActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        RulerChangeListener {

    /**
     * 用来传入GroupId的名字
     */
    public static final String GROUP_ID = "group_id";

    /**
     * 联系人组界面的显示联系人组名的key
     */
    public static final String GROUP_NAME = "groupName";

    /**
     * 新建联系人组
     */
    public static final String NEW_GROUP = "new_group";

    /**
     * Request code for the contact picker opened by startContactPicker; onActivityResult acts only
     * on results that carry it.
     */
    private final static int SELECT_MEMBERS_REQUEST = 40;

    private RulerView rulerView;
    private View topBar;
    private ImageView backButton;
    TextView titleText;
    /**
     * The adapter's selection mode decides what a tap does: in mode 2 it toggles selection, and
     * otherwise it opens the contact detail screen.
     */
    SectionedContactListAdapter memberAdapter;
    private ContactActionDialog groupMenu;
    PinnedHeaderListView listView;
    GoSmsActivity.BaseHandler handler = new GoSmsActivity.BaseHandler(this);
    private ImageView rightIcon;
    ContactIdGroup group;
    /**
     * Members from the last successful picker result, sorted; null until then, and null or empty
     * hides the menu's secondary option in enableGroupMsg.
     */
    List<ContactDataItem> selectedMembers;
    String groupName;
    /**
     * Taken from the GROUP_ID extra, or -1 when that extra is missing; -1 makes the select-all
     * button look the group up by name instead.
     */
    long groupId;
    private boolean newGroup = false;
    boolean dirty = false;
    /**
     * Registered with GroupsDataCache in onCreate and removed in onDestroy, so group changes reach
     * this screen only while it exists.
     */
    private GroupChangeListener groupsListener = new GroupLoadListener(
            this);
    CustomDialog editNameDialog;
    private TextView pinnedHeader;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // requestWindowFeature has to run before setContentView, because Android rejects it once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zero_contacts_list2);
        // The views must exist before loadSkin, which styles listView, titleText, pinnedHeader and
        // both top icons.
        initViews();
        loadSkin();

        // The listener is added before notifyChanged(true), so this screen is already listening
        // when the change is announced.
        GroupsDataCache.getInstance().addListener(groupsListener);
        GroupsDataCache.getInstance().notifyChanged(true);
        // newGroup is known only after bindData has read the intent, so the picker check has to
        // come after it.
        bindData();
        if (newGroup) {
            // The shared selection is emptied first, so the picker for a new group opens with
            // nothing carried over from an earlier selection.
            SelectionCache.getInstance().reset();
            startContactPicker();
        }

        ContactCacheManager.getInstance().getContactsCache().handleAction(2);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.more);
        backButton.setOnClickListener(this);

        rulerView = (RulerView) findViewById(R.id.rulerView);
        rulerView.setListener(this);

        topBar = findViewById(R.id.topBar);

        listView = (PinnedHeaderListView) findViewById(R.id.listView);
        // The header is inflated with the list as parent only for its layout params and is not
        // attached (false), because the list draws it itself as the pinned header.
        pinnedHeader = (TextView) LayoutInflater.from(this).inflate(R.layout.list_section, listView, false);
        listView.setPinnedHeaderView(pinnedHeader);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
        memberAdapter = new SectionedContactListAdapter(this);
        memberAdapter.setHeadersEnabled(false);
        listView.setAdapter(memberAdapter);

        findViewById(R.id.line1).setVisibility(View.GONE);

        setSwipeListener();

        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        // The letter toast is hosted in the window's decor view; onRulerChange shows it with the
        // letter under the finger.
        letterToast = new LetterToast(R.layout.letter_toast, this, rootView);

        titleText = (TextView) findViewById(R.id.leftText);

        rightIcon = (ImageView) findViewById(R.id.backImg);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(new FinishClickListener(this));

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen, for example from the picker or the detail screen, drops the
        // selection-mode UI. The SelectionCache contents are not reset here.
        exitSelectionMode();
    }

    /**
     * 读取组名, 组ID 和 是否新建组
     */
    public void bindData() {
        Intent intent = getIntent();
        groupName = intent.getStringExtra(GROUP_NAME);

        groupId = intent.getLongExtra(GROUP_ID, -1);

        titleText.setText(groupName);

        // This is read last, and onCreate checks it right after bindData to decide whether to open
        // the picker.
        newGroup = getIntent().getBooleanExtra(NEW_GROUP, false);
    }

    private void startContactPicker() {
        Intent intent = new Intent(this, ZeroSelectContactsActivity.class);
        // These extras configure ZeroSelectContactsActivity, and its answer returns to
        // onActivityResult under SELECT_MEMBERS_REQUEST.
        intent.putExtra("contactlist_mode", 2);
        intent.putExtra("select_person", 10);

        startActivityForResult(intent, SELECT_MEMBERS_REQUEST);
    }

    @Override
    public void onClick(View view) {
        // members stays null unless the select-all branch finds the group.
        List<ContactDataItem> members = null;
        int viewId = view.getId();
        if (viewId == R.id.more) {// 菜单按钮
            openOrCloseMenu();
        } else {

            if (viewId == R.id.lotsLayout) {// 发送群发信息
                BackgroundUploader.logEvent("group_lot_write");
                // These names are gathered in SelectionCache by toggleMemberSelection and by
                // select-all. Nothing is sent when the call returns null, but the shared selection
                // is reset either way.
                ArrayList<String> nums = SelectionCache.getInstance().getNames();

                if (nums != null) {
                    ContactActionHelper.getInstance().sendSms(this,
                            nums);
                }
                SelectionCache.getInstance().reset();
            } else if (viewId == R.id.messageLayout) {// 群发按钮
                BackgroundUploader.logEvent("group_lot_send");
                // The text from SelectionCache.getLog is handed to sendSms with null in place of a
                // recipient list, and the shared selection is then reset.
                String msg = SelectionCache.getInstance().getLog();
                ContactActionHelper.getInstance().sendSms(this,
                        null, msg);
                SelectionCache.getInstance().reset();
            } else if (viewId == R.id.deleteLayout) {// 删除按钮
                BackgroundUploader.logEvent("group_lot_del");
                // Deleting waits for a confirmation dialog; GroupMembersSaveListener handles its
                // confirming button.
                showDeleteDialog();
            } else {
                if (viewId == R.id.confirmImg) {// 点击确认按钮

                    ContactIdGroup idGroup;
                    // Select-all toggle: the group is fetched by id, or by its name when the
                    // intent carried no id.
                    if (groupId != -1) {
                        idGroup = GroupsDataCache.getInstance().getGroupById(groupId);
                    } else {
                        idGroup = GroupsDataCache.getInstance().getGroupByName(
                                this.groupName);
                    }
                    if (idGroup != null) {
                        members = idGroup.getItems();
                    }

                    ContactAccountData cache = SelectionCache.getInstance().getCache(
                            memberAdapter.getSelectionMode());
                    if (members != null) {
                        // When every member is already in the current cache, the button works as
                        // deselect-all: it clears the cache, leaves selection mode and resets the
                        // shared selection. An empty member list counts as fully selected, because
                        // containsAllMembers returns true for it.
                        if (cache != null && containsAllMembers(members, cache)) {
                            cache.clear();
                            exitSelectionMode();
                            SelectionCache.getInstance().reset();
                        } else {
                            // Otherwise the selection is rebuilt from scratch: it is reset, each
                            // member is added both to the shared entries and to the current mode's
                            // cache, and the list is redrawn.
                            SelectionCache.getInstance().reset();
                            for (ContactDataItem item : members) {
                                SelectionCache.getInstance().addEntry(item.getNumber(), item.getName());
                                SelectionCache.getInstance().getCache(
                                        memberAdapter.getSelectionMode()).addRawContact(
                                        item.getId(), item.getNumber(), item.getName());
                            }
                            memberAdapter.notifyDataSetChanged();
                        }

                    }

                } else if (viewId == R.id.cancelImg) {// 点击取消按钮
                    // Cancel only leaves selection mode and does not reset SelectionCache.
                    exitSelectionMode();
                }
            }
        }

    }

    /**
     * Each member is checked by contact id and name, and the method stops at the first one
     * missing. For example, with members A and B and only A cached, it returns false at B.
     */
    private boolean containsAllMembers(List<ContactDataItem> group, ContactAccountData cache) {
        for (ContactDataItem item : group) {
            if (!cache.containsRawContact(item.getId(), item.getName())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed picker leaves the group as it was.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case SELECT_MEMBERS_REQUEST:
                // 2: 多选模式的缓存
                ContactAccountData cache = SelectionCache.getInstance().getCache(2);
                if (cache != null && cache.getContactIds() != null) {
                    List<ContactDataItem> list = new ArrayList<ContactDataItem>();
                    List<Long> ids = new ArrayList<Long>();

                    // Each picked id is kept for saving, and the full contact is fetched from the
                    // contacts cache for display.
                    for (Long id : (List<Long>) cache.getContactIds()) {
                        ids.add(id);
                        list.add(ContactCacheManager.getInstance().getContactsCache().getItem(
                                id));
                    }
                    selectedMembers = list;
                    // The list is sorted by ContactDataItem's natural order. The adapter gets its
                    // own copy, so later changes to selectedMembers do not change the adapter's
                    // list.
                    Collections.sort(selectedMembers);
                    memberAdapter.setContacts(new ArrayList<ContactDataItem>(selectedMembers));

                    // The whole picked id list is posted under groupId, which is -1 when the
                    // intent had no id.
                    saveGroupMembers(ids);
                }
                break;

            default:
                break;
        }
    }

    public void openOrCloseMenu() {
        // The menu is built on first use, and later calls only toggle it.
        if (groupMenu == null) {
            groupMenu = new ContactActionDialog(this);
            groupMenu.setActionListener(new GroupMenuListener(this));
        }

        if (groupMenu != null) {
            if (groupMenu.isShowing()) {
                groupMenu.dismiss();
            }
            else {
                // The secondary option's visibility is refreshed before each showing, because
                // selectedMembers may have changed since the last one.
                enableGroupMsg();
                groupMenu.showAt(backButton.getRight(), 0);
            }

        }
    }

    /**
     * 组内没有成员时, 把 群组信息 选项隐藏
     */
    public void enableGroupMsg() {
        // The option is hidden both before any picker result (null) and after an empty one.
        if (selectedMembers == null || selectedMembers.size() == 0) {
            if (groupMenu != null) {
                groupMenu.setSecondaryVisibility(View.GONE);
            }
        }
        else {
            if (groupMenu != null) {
                groupMenu.setSecondaryVisibility(View.VISIBLE);
            }
        }
    }

    final void resetSelection() {
        // The mode-2 cache is seeded with the group's current ids before the picker opens;
        // onActivityResult later reads the same cache. When group is null, the picker starts from
        // an empty selection.
        SelectionCache.getInstance().reset();
        if (group != null) {
            SelectionCache.getInstance().getCache(2).setContactIds(
                    (List) group.getIds());
        }
        startContactPicker();
    }

    private void saveGroupMembers(List<Long> ids) {
        // Storage is left to GroupsDataCache, which receives the complete id list each time rather
        // than a difference.
        GroupsDataCache.getInstance().postAddMembers(groupId, ids);
    }

    final void showConfirmDialog() {

        // GroupSaveClickListener handles the confirming button, and cancel has no listener.
        DialogUtils.showTwoButtonDialogAlt(this,
                new GroupSaveClickListener(this), null,
                R.string.tip, R.string.comfirm_delete_group,
                R.string.delete, R.string.cancel);
    }

    final void shareMembers() {
        // The numbers of the members from the last picker result are shared; before any result,
        // nothing happens.
        List<ContactDataItem> members = selectedMembers;
        if (members != null) {
            ArrayList<String> list = new ArrayList<String>();
            for (ContactDataItem item : members) {
                list.add(item.getNumber());
            }
            ContactActionHelper.getInstance().sendSms(this,
                    list);
        }
    }

    public void editGroupName() {
        editNameDialog = DialogUtils.createInputDialog(this, getString(R.string.edit_name),
                groupName, new GroupRenameClickListener(this));
        // The dialog is created before edit_text is looked up, so its layout is in place. The
        // rename watcher is attached before the dialog is shown.
        editNameDialog.create();
        EditText editText = (EditText) editNameDialog.findViewById(R.id.edit_text);
        editText.addTextChangedListener(new RenameGroupWatcher(this));
        editNameDialog.show();
    }

    @Override
    public void handleMsg(Message message) {
        super.handleMsg(message);
        switch (message.what) {
            case 10:// 组名已修改
                groupName = (String) message.obj;
                titleText.setText(groupName);
                break;
            // Message 11 only leaves selection mode.
            case 11:
                exitSelectionMode();
                break;
            // Message 12 returns groupId under "id" with RESULT_OK and closes the screen.
            case 12:
                Intent intent = new Intent();
                intent.putExtra("id", groupId);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Object tag = view.getTag();
        // Section header rows carry a ContactSectionTag, and taps on them are ignored.
        if (tag instanceof ContactSectionTag) {
            // section header view
            return;
        }

        Object obj = memberAdapter.getItem(position);
        // Only contact rows react to a tap; any other adapter item is ignored.
        if (obj instanceof ContactDataItem) {
            ContactDataItem item = (ContactDataItem) obj;
            // 2: 多选模式
            if (memberAdapter.getSelectionMode() == 2) {
                toggleMemberSelection(item);
                memberAdapter.notifyDataSetChanged();
            } else {
                // Outside multi-select, a tap opens the contact's detail screen.
                Intent intent = new Intent(this, ZeroContactDetailActivity.class);
                intent.putExtra("contact_id", (int) item.getId());
                startActivity(intent);
            }
        }

    }

    /**
     * 联系人组管理界面上的 多选 管理
     */
    private void toggleMemberSelection(ContactDataItem item) {
        boolean hasSelection = true;
        ContactAccountData cache = SelectionCache.getInstance().getCache(
                memberAdapter.getSelectionMode());
        // The selection key is the contact id plus its first phone number, or "" when the contact
        // has no number. The shared entries use getNumber instead.
        String number = "";
        ContactDataItem.PhoneNumber firstNumber = item.getFirstNumber();
        if (null != firstNumber) {
            number = firstNumber.number;
        }
        // A selected row is deselected and an unselected one is selected, updating both caches
        // together.
        if (cache.hasRawContact(item.getId(), number)) {
            cache.removeRawContact(item.getId(), number, item.getName());
            SelectionCache.getInstance().removeEntry(item.getNumber(), item.getName());
        } else {
            cache.addRawContact(item.getId(), number, item.getName());
            SelectionCache.getInstance().addEntry(item.getNumber(), item.getName());
        }
        // When the last selection is removed, the count becomes 0 and selection mode ends. For
        // example, if one contact is selected and tapped again, the count is 0 and
        // exitSelectionMode runs.
        hasSelection = cache.getContactIdCount() != 0;
        handleSelectionCount(hasSelection);

    }

    private void handleSelectionCount(boolean hasSelection) {
        if (!hasSelection) {
            exitSelectionMode();
        }
    }

    private void showDeleteDialog() {

        DialogUtils.showTwoButtonDialogAlt(this,
                new GroupMembersSaveListener(this), null,
                R.string.tip, R.string.comfirm_delete_contact,
                R.string.delete, R.string.cancel);

    }

    private void setSwipeListener() {

        // Swipe gestures go to GroupSwipeListener; selection mode turns swiping off and
        // exitSelectionMode turns it back on.
        listView.setOnSwipeListener(new GroupSwipeListener(this));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        // A long press on a section header is consumed and does nothing.
        if (tag instanceof ContactSectionTag) {
            return true;
        }
        // When selection is already active, the long press is consumed with no change.
        if (memberAdapter.getSelectionMode() == 2) {
            return true;
        }
            BackgroundUploader.logEvent("group_lot");
            // A fresh selection starts here. The panel and bottom bar are created by
            // initSelectionPanel and must exist before they are shown below.
            SelectionCache.getInstance().reset();
            initSelectionPanel();
            setTopTopPanelVisible(false);
            selectionPanel.setVisibility(View.VISIBLE);
            listView.setCanSwipe(false);
            memberAdapter.setSelectionMode(2);
            bottomBar.setVisibility(View.VISIBLE);
            // The long-pressed row becomes the first selected item.
            Object item = memberAdapter.getItem(position);
            if (item instanceof ContactDataItem) {
                toggleMemberSelection((ContactDataItem) item);
                memberAdapter.notifyDataSetChanged();
            }
        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // touch.
        return true;
    }

    public void setTopTopPanelVisible(boolean show) {
        if (topBar != null) {
            if (show) {
                topBar.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the bar's space in the layout.
                topBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void exitSelectionMode() {

        // This undoes what onItemLongClick set. The null checks are needed because the panel and
        // bottom bar exist only after the first long press, while onResume calls this from the
        // start.
        listView.setCanSwipe(true);
        setTopTopPanelVisible(true);
        if (selectionPanel != null) {

            selectionPanel.setVisibility(View.GONE);
        }
        // Mode 0 makes taps open contact details again.
        memberAdapter.setSelectionMode(0);
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        if (keyCode == KeyEvent.KEYCODE_BACK && memberAdapter != null) {

            // In multi-select, back leaves selection mode and clears the shared selection instead
            // of closing the screen.
            if (memberAdapter.getSelectionMode() == 2) {
                exitSelectionMode();
                SelectionCache.getInstance().reset();
                return true;
            }
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    private LetterToast letterToast;
    private RelativeLayout writeLayout;
    private RelativeLayout sendLayout;
    private RelativeLayout deleteLayout;

    @Override
    public void onRulerChange(int letterIndex, String letter, int y) {
        letterToast.show(letter);
        // The "↑" entry jumps to the top of the list.
        if ("↑".equalsIgnoreCase(letter)) {
            listView.setSelection(0);
        } else {
            int position = memberAdapter.getPositionForLetter(letter);
            // A negative position means no contact starts with that letter, so the list stays
            // where it is.
            if (position < 0) {
                return;
            }
            // Header rows are added to turn an adapter position into a list row. For example, a
            // letter at position 3 with 1 header row selects row 4.
            position += memberAdapter.getHeaderCount();
            listView.setSelection(position);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleCount,
            int totalCount) {
        // The pinned header is updated for the first visible row.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (memberAdapter != null) {
            // Every scroll-state change first hides avatars. Only IDLE shows them again and
            // redraws, so they stay hidden during touch scrolls and flings.
            memberAdapter.setAvatarsHidden(true);
        }

        switch (scrollState) {
            case SCROLL_STATE_FLING:
                if (memberAdapter != null) {
                    memberAdapter.setAvatarsHidden(true);
                }
                break;
            case SCROLL_STATE_IDLE:
                if (memberAdapter != null) {
                    memberAdapter.setAvatarsHidden(false);
                    memberAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private View bottomBar;
    private ImageView confirmButton;
    private ImageView cancelButton;
    ProgressBar progressBar;
    private ThemeTopPanel selectionPanel;

    private void initSelectionPanel() {
        // Each part is looked up and wired only once, on the first entry into selection mode.
        if (bottomBar == null) {
            bottomBar = findViewById(R.id.contacts4_bottom);
            skinBottomBar();
        }
        if (writeLayout == null) {
            writeLayout = (RelativeLayout) bottomBar.findViewById(R.id.lotsLayout);
            writeLayout.setOnClickListener(this);
        }

        if (sendLayout == null) {
            sendLayout = (RelativeLayout) bottomBar.findViewById(R.id.messageLayout);
            sendLayout.setOnClickListener(this);
        }

        if (deleteLayout == null) {
            deleteLayout = (RelativeLayout) bottomBar.findViewById(R.id.deleteLayout);
            deleteLayout.setOnClickListener(this);
        }

        if (selectionPanel == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.groupMemSelectionStub);
            // A ViewStub inflates only once and then leaves the hierarchy, so the else branch
            // finds the panel that was already inflated by its own id.
            if (viewStub != null) {
                selectionPanel = (ThemeTopPanel) viewStub.inflate();
            } else {
                selectionPanel = (ThemeTopPanel) findViewById(R.id.groupMemContactsBar2);
            }
            // The title is set only when the panel is created; a later rename (message 10) changes
            // only titleText.
            selectionPanel.setTitle(groupName);
            confirmButton = (ImageView) selectionPanel.findViewById(R.id.confirmImg);
            cancelButton = (ImageView) selectionPanel.findViewById(R.id.cancelImg);
            // confirmButton and cancelButton must be found before this skinning runs.
            skinSelectionPanel();

            confirmButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

        }

    }

    public void loadSkin() {
        findViewById(R.id.topBar).setBackgroundDrawable(
                themeManager.getDrawable(R.drawable.zerotheme_top_panel));

        listView.setBackgroundDrawable(themeManager.getDrawable(
                R.drawable.zerotheme_inbox_bg_default));

        titleText.setTextColor(themeManager.getColorStateList(
                R.color.zerotheme_title_text_color));

        ColorStateList colorStateList2 = themeManager.getColorStateList(
                R.color.zerotheme_pinned_header_text_color);
        Drawable headerBack = themeManager.getDrawable(R.drawable.zerotheme_pinned_header_drawable);
        pinnedHeader.setTextColor(colorStateList2);
        pinnedHeader.setBackgroundDrawable(headerBack);

        // The top icons are skinned only when rightIcon is visible, which initViews ensures.
        if (rightIcon.getVisibility() == View.VISIBLE) {

            rightIcon.setImageDrawable(themeManager.getDrawable(
                    R.drawable.zerotheme_top_back_icon));

            rightIcon.setBackgroundDrawable(themeManager.getDrawable(
                    R.drawable.zerotheme_icon_background_selector));

            backButton.setImageDrawable(themeManager.getDrawable(
                    R.drawable.zerotheme_title_more));

            backButton.setBackgroundDrawable(themeManager.getDrawable(
                    R.drawable.zerotheme_icon_background_selector));

        }
        loadSkinChild();
    }

    public void loadSkinChild() {
        ThemeManager tm = ThemeManager.getInstance();
        ColorStateList nameColor = tm.getColorStateList(
                R.color.zerotheme_contact_list_name_color);
        ColorStateList snippetColor = tm.getColorStateList(
                R.color.zerotheme_contact_list_number_color);

        ColorStateList headerItemText = tm.getColorStateList(
                R.color.zerotheme_pinned_header_text_color);
        memberAdapter.setTextColors(nameColor, snippetColor, headerItemText);
        // The redraw makes visible rows pick up the new colors.
        memberAdapter.notifyDataSetChanged();

        rulerView.loadSkin();
    }

    private void skinBottomBar() {
        ThemeManager tm = ThemeManager.getInstance();
        // Skinned once, right after bottomBar is first looked up.
        if (null != bottomBar) {
            bottomBar.setBackgroundDrawable(tm.getDrawable(
                    R.drawable.zerotheme_bottom_bar_background));
            ImageView lotsIcon = (ImageView) bottomBar.findViewById(R.id.lotsIcon);
            ImageView messageIcon = (ImageView) bottomBar.findViewById(R.id.messageIcon);
            ImageView deleteIcon = (ImageView) bottomBar.findViewById(R.id.deleteIcon);
            lotsIcon.setImageDrawable(tm.getDrawable(
                    R.drawable.zerotheme_botton_batch_sms));
            messageIcon.setImageDrawable(tm.getDrawable(
                    R.drawable.zerotheme_botton_batch_vcard));
            deleteIcon.setImageDrawable(tm.getDrawable(
                    R.drawable.zerotheme_botton_batch_delete));

            View lotsLayout = bottomBar.findViewById(R.id.lotsLayout);
            View messageLayout = bottomBar.findViewById(R.id.messageLayout);
            View deleteLayout = bottomBar.findViewById(R.id.deleteLayout);

            lotsLayout.setBackgroundDrawable(tm.getDrawable(
                    R.drawable.zerotheme_icon_background_selector));

            messageLayout.setBackgroundDrawable(tm.getDrawable(
                    R.drawable.zerotheme_icon_background_selector));

            deleteLayout.setBackgroundDrawable(tm.getDrawable(
                    R.drawable.zerotheme_icon_background_selector));

            TextView lotsText = (TextView) bottomBar.findViewById(R.id.lotsText);
            TextView messageText = (TextView) bottomBar.findViewById(R.id.messageText);
            TextView delText = (TextView) bottomBar.findViewById(R.id.delText);
            lotsText.setTextColor(tm.getColorStateList(R.color.zerotheme_bottom_text_color));
            messageText.setTextColor(tm.getColorStateList(R.color.zerotheme_bottom_text_color));
            delText.setTextColor(tm.getColorStateList(R.color.zerotheme_bottom_text_color));
        }
    }

    private void skinSelectionPanel() {
        ThemeManager tm = ThemeManager.getInstance();
        if (null != selectionPanel) {
            selectionPanel.setBackgroundDrawable(tm.getDrawable(
                    R.drawable.zerotheme_top_panel));

            cancelButton.setImageDrawable(tm.getDrawable(R.drawable.zerotheme_top_back_icon));
            cancelButton.setBackgroundDrawable(tm.getDrawable(R.drawable.zerotheme_icon_background_selector));
            confirmButton.setBackgroundDrawable(tm.getDrawable(R.drawable.zerotheme_icon_background_selector));
            confirmButton.setImageDrawable(tm.getDrawable(R.drawable.zerotheme_top_select_all_icon));

        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Member data is released here. The listener removal below matches the addListener call in
        // onCreate.
        if (selectedMembers != null) {
            selectedMembers.clear();
        }
        selectedMembers = null;

        if (memberAdapter != null) {
            memberAdapter.clearAll();
        }
        GroupsDataCache.getInstance().removeListener(groupsListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
