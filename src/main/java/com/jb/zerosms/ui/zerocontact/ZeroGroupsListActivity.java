/*
 * Lists contact groups and either opens a group's members screen or, in select mode, lets the user
 * tick several groups. The ENTER_MODE extra picks the mode. Select mode hides the add button and
 * shows an OK/cancel bar whose OK label counts the group ids held in the shared "cache4"
 * ContactAccountData. A new group is named in an input dialog, and a success message at handleMsg
 * opens ZeroGroupMembers flagged as new, so its contact picker starts at once. Group data comes
 * through a GroupsDataCache listener kept from onCreate to onDestroy, and an OK result under
 * SELECT_REQUEST is passed straight back to this screen's caller.
 */
package com.jb.zerosms.ui.zerocontact;

import com.jb.zerodialer.R;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactIdGroup;
import com.jb.zerosms.contact.GroupChangeListener;
import com.jb.zerosms.contact.GroupsDataCache;
import com.jb.zerosms.gosmscom.GoSmsActivity;
import com.jb.zerosms.gosmscom.GoSmsSkinActivity;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.helper.DialogUtils;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.ui.zerocontact.data.ContactAccountData;
import com.jb.zerosms.util.TermsHelper;

import java.util.ArrayList;

/**
 * 联系人组列表界面. 下一级为: 联系人组界面(ZeroGroupMembers)
 */
public class ZeroGroupsListActivity extends GoSmsSkinActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * 此Activity进入方式, 用于区分点击联系人组, 是进入详细联系人组界面(MODE_VIEW), 还是选择联系人组(MODE_SELECT)
     */
    public static final String ENTER_MODE = "enter_mode";

    /**
     * 详细联系人组界面
     */
    public static final int MODE_VIEW = 0;

    /**
     * 选择联系人组的界面
     */
    public static final int MODE_SELECT = 1;

    /**
     * Request code whose OK result onActivityResult forwards to the caller before finishing.
     */
    public static final int SELECT_REQUEST = 10;

    /**
     * Message codes read by handleMsg; on success, arg1 holds the new group's id and obj its name.
     */
    public static final int ADD_GROUP_SUCCESS = 8;
    public static final int ADD_GROUP_FAILED = 9;

    private ListView listView;
    private ImageView backButton;
    private TextView titleText;

    private ImageButton addButton;

    ProgressBar progressBar;

    ContactGroupAdapter groupsAdapter;

    /**
     * Emptied and dropped in onDestroy.
     */
    ArrayList cachedGroups;

    /**
     * Stays MODE_VIEW unless the intent asks for select mode.
     */
    private int mode = MODE_VIEW;

    GoSmsActivity.BaseHandler handler = new GoSmsActivity.BaseHandler(this);

    private Button selectButton;
    private Button cancelSelectButton;
    private LinearLayout selectBar;

    private GroupChangeListener groupsListener = new GroupsLoadedListener(
            this);

    CustomDialog createGroupDialog;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zero_groups_list);
        initViews();
        loadSkin();
        // The listener is added before notifyChanged(true), so this screen is already listening
        // when the change is announced.
        GroupsDataCache.getInstance().addListener(groupsListener);
        GroupsDataCache.getInstance().notifyChanged(true);
        ContactCacheManager.getInstance().getContactsCache().handleAction(2);
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        backButton = (ImageView) findViewById(R.id.backImg);
        titleText = (TextView) findViewById(R.id.leftText);
        titleText.setText(R.string.group);
        backButton.setOnClickListener(this);
        addButton = (ImageButton) findViewById(R.id.rightImg);
        addButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        groupsAdapter = new ContactGroupAdapter(this);
        listView.setOnItemClickListener(this);

        // The mode is read before setAdapter, so the adapter already has its display mode when the
        // list binds to it.
        mode = getIntent().getIntExtra(ENTER_MODE, MODE_VIEW);
        if (mode == MODE_SELECT) {
            addButton.setVisibility(View.GONE);
            groupsAdapter.setDisplayMode(mode);
            // The select bar must exist before updateSelectButton, which writes selectButton's
            // label and shows the bar.
            initSelectBar();
            updateSelectButton();
        }

        listView.setAdapter(groupsAdapter);
    }

    private void initSelectBar() {
        if (selectBar == null) {

            selectBar = (LinearLayout) findViewById(R.id.line);
            selectButton = (Button) findViewById(R.id.btn3);
            selectButton.setText(R.string.ok);
            selectButton.setOnClickListener(new OkClickListener(this));
            cancelSelectButton = (Button) findViewById(R.id.btn2);
            cancelSelectButton.setText(R.string.cancel);
            cancelSelectButton.setOnClickListener(new CancelClickListener(this));

            skinSelectBar();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.backImg) {// 返回按钮
            // Leaves through the framework's normal back handling, the same as the back key.
            super.onBackPressed();

        } else if (viewId == R.id.rightImg) {// "添加"按钮
            showCreateGroupDialog();
            BackgroundUploader.logEvent("group_new");
        }

    }

    private void showCreateGroupDialog() {

        // The name starts empty and OK starts disabled; NewGroupNameWatcher follows the typed
        // text.
        createGroupDialog = DialogUtils.createInputDialog(this,
                getString(R.string.new_group), "", new CreateGroupClickListener(this));

        createGroupDialog.create();
        createGroupDialog.disableOk();
        EditText editText = (EditText) createGroupDialog.findViewById(R.id.edit_text);
        editText.addTextChangedListener(new NewGroupNameWatcher(this));

        createGroupDialog.show();

        // The keyboard is raised after show, once the dialog's field is on screen.
        TermsHelper.showKeyboardNow(this, editText);
    }

    @Override
    public void handleMsg(Message message) {
        super.handleMsg(message);

        if (message.what == ADD_GROUP_SUCCESS) {
            Intent intent = new Intent(this,
                    ZeroGroupMembers.class);

            // String.valueOf turns a null obj into the text "null".
            intent.putExtra(ZeroGroupMembers.GROUP_NAME,
                    String.valueOf(message.obj));
            // NEW_GROUP makes ZeroGroupMembers reset the shared selection and open its contact
            // picker right away.
            intent.putExtra(ZeroGroupMembers.NEW_GROUP, true);
            // group id from here
            intent.putExtra(ZeroGroupMembers.GROUP_ID, (long) message.arg1);
            startActivity(intent);
        } else if (message.what == ADD_GROUP_FAILED) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Every row is taken to be a ContactIdGroup.
        ContactIdGroup group = (ContactIdGroup) groupsAdapter.getItem(position);
        if (mode == MODE_VIEW) {
            Intent i = new Intent(this, ZeroGroupMembers.class);
            i.putExtra(ZeroGroupMembers.GROUP_NAME, group.getName());
            i.putExtra(ZeroGroupMembers.GROUP_ID, group.getId());
            startActivity(i);
        } else if (mode == MODE_SELECT) {
            // In select mode a tap toggles the group's id in the shared "cache4", so tapping the
            // same group twice leaves it unselected.
            ContactAccountData groupCache = ContactAccountData.getInstance("cache4");
            if (groupCache.containsContactId(group.getId())) {
                groupCache.removeContactId(group.getId());
            } else {
                groupCache.addContactId(group.getId());
            }
            groupsAdapter.notifyDataSetChanged();
            updateSelectButton();

        }

    }

    private void updateSelectButton() {
        ContactAccountData groupCache = ContactAccountData.getInstance("cache4");
        if (groupCache != null) {
            String txt = getResources().getString(R.string.ok);
            // The label is the OK string followed by the count in parentheses; for example, with
            // two groups ticked it ends in "(2)".
            selectButton.setText(txt + "(" + groupCache.getContactIdCount() + ")");
            selectBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results under SELECT_REQUEST are handled; their data goes back to the caller
        // unchanged.
        if (requestCode == SELECT_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cachedGroups != null) {
            cachedGroups.clear();
        }
        cachedGroups = null;
        GroupsDataCache.getInstance().removeListener(groupsListener);
    }

    public void loadSkin() {
        findViewById(R.id.background).setBackgroundDrawable(
                themeManager.getDrawable(R.drawable.zerotheme_main_screen_bg));

        findViewById(R.id.topBar).setBackgroundDrawable(
                themeManager.getDrawable(R.drawable.zerotheme_top_panel));

        listView.setBackgroundDrawable(themeManager.getDrawable(
                R.drawable.zerotheme_inbox_bg_default));

        titleText.setTextColor(themeManager.getColorStateList(
                R.color.zerotheme_title_text_color));

        // The back and add icons are skinned only while the back button is visible.
        if (backButton.getVisibility() == View.VISIBLE) {

            backButton.setImageDrawable(themeManager.getDrawable(
                    R.drawable.zerotheme_top_back_icon));

            backButton.setBackgroundDrawable(themeManager.getDrawable(
                    R.drawable.zerotheme_icon_background_selector));

            Drawable add_group_icon = themeManager.getDrawable(
                    R.drawable.zerotheme_intercept_addkeyword_normal);
            addButton.setImageDrawable(add_group_icon);

            addButton.setBackgroundDrawable(themeManager.getDrawable(
                    R.drawable.zerotheme_icon_background_selector));
        }
        loadSkinChild();
    }

    public void loadSkinChild() {
        ThemeManager tm = ThemeManager.getInstance();

        ColorStateList nameColor = tm.getColorStateList(
                R.color.zerotheme_contact_list_name_color);
        groupsAdapter.setNameColor(nameColor);
        // The redraw makes visible rows pick up the new name color.
        groupsAdapter.notifyDataSetChanged();
    }

    private void skinSelectBar() {
        ThemeManager tm = ThemeManager.getInstance();
        // selectBar exists only after initSelectBar, which runs only in select mode.
        if (null != selectBar) {
            selectBar.setBackgroundDrawable(tm.getDrawable(
                    R.drawable.common_bottom_bar_background));

            selectButton.setBackgroundDrawable(tm.getDrawable(
                    R.drawable.common_button_selector));

            cancelSelectButton.setBackgroundDrawable(tm.getDrawable(
                    R.drawable.common_button_selector));

            findViewById(R.id.separator).setBackgroundDrawable(
                    tm.getDrawable(R.drawable.common_bottom_divider_bg));

        }

    }
}
