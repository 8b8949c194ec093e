/*
 * Hosts the main screen with three bottom tabs, each backed by a tab state object that drives a
 * BaseFragment shown through setCurFragment. Launch and new intents choose the starting tab in
 * handleIntent, which calls setActivityState and then redraws the bar; theme events come back
 * through onThemeChanged and rerun refreshTabs on the UI thread. Messages go to the current tab
 * state, and the menu and back keys go to the current fragment. At creation it may open
 * StartActivity for the setup wizard, and on resume in the calls tab it clears missed-call
 * notifications.
 */
package com.jb.zerocontacts.main;

import com.jb.zerodialer.R;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.zerocontacts.calllog.RecentCallsFragment;
import com.jb.zerocontacts.intercept.ui.NotificationUtil;
import com.jb.zerocontacts.main.tab.BaseTab;
import com.jb.zerocontacts.main.tab.ContactsTab;
import com.jb.zerocontacts.main.tab.FavoriteTab;
import com.jb.zerocontacts.main.tab.RecentCallsTab;
import com.jb.zerosms.ConversationWatcher;
import com.jb.zerosms.MmsConfig;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.device.ServerConfig;
import com.jb.zerosms.data.LauncherHelper;
import com.jb.zerosms.gosmscom.GoSmsActivity;
import com.jb.zerosms.gosmscom.GoSmsRootActivity;
import com.jb.zerosms.preference.PreferenceStore;
import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.ui.theme.ThemeListener;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.util.ActionUtils;
import com.jb.zerosms.util.Loger;
import com.jb.zerosms.util.ThreadPool;

public class MainActivity extends GoSmsRootActivity
        implements
        View.OnClickListener,
        ThemeListener {

    public static final String TAG = "MainActivity";

    /**
     * Null until onCreateHelper builds it as a GoSmsActivity.BaseHandler bound to this activity;
     * it is also handed to the language download helper.
     */
    public static Handler sHandler = null;

    private LinearLayout mTabBar;
    private LinearLayout mTabContacts;
    private LinearLayout mTabRecentCalls;
    private LinearLayout mTabFavorite;
    private ImageView mIconFirst;
    private ImageView mIconSecond;
    private ImageView mIconThird;
    private TextView mLabelFirst;
    private TextView mLabelSecond;
    private TextView mLabelThird;
    /**
     * The three tab states live as long as the activity; setActivityState compares them by
     * identity, so each tab must keep using the same object.
     */
    public RecentCallsTab mRecentCallsState = new RecentCallsTab(this);
    public FavoriteTab mFavoriteState = new FavoriteTab(this);
    public ContactsTab mContactListState = new ContactsTab(this);

    /**
     * Null until handleIntent runs in onCreateHelper; onResumeHelper, handleMsg and
     * onForegroundHelper use it without a null check.
     */
    private BaseTab mCurrentState; // 当前状态
    private BaseFragment mCurrentFragment; // 当前显示的fragment

    private SharedPreferences mPrefs;
    /**
     * Decides which way gotoRecentCallsTab toggles the dial pad; switching to the other tab states
     * resets it to false.
     */
    private boolean mDialPadVisible = false;

    /**
     * Reference time for the one-second click throttle in onClick; it starts at 0.
     */
    public long clickTime = 0;

    // 电话页签中最新tab
    private String mCurrentTab = RECENTCALL_TAB;

    // 联系人列表标签页
    public static final String CONTACTS_TAB = "contacts_tab";
    // 收藏页签
    public static final String FAVORITE_TAB = "favorite_tab";
    // 拨号页签
    public static final String RECENTCALL_TAB = "recentcall_tab";

    /**
     * Compared with the class name of the intent's component, not with its action.
     */
    public static final String INTENT_VIEW_CALLS = "com.jb.zerocontacts.viewCalls";
    public static final String INTENT_VIEW_CONTACT = "com.jb.zerocontacts.viewContacts";

    /**
     * 初始化底部页签的控件
     */
    private void moveTaskToBackSafely() {
        // Looks up the tab bar views and registers this activity as their click listener. This
        // must run after setContentView and before refreshTabs or changeTabType, which use these
        // fields.
        mTabBar = (LinearLayout) findViewById(R.id.tab_bar_layout);
        mTabContacts = (LinearLayout) mTabBar.findViewById(R.id.tliContacts);
        mTabRecentCalls = (LinearLayout) mTabBar.findViewById(R.id.tliRecentCalls);
        mTabFavorite = (LinearLayout) mTabBar.findViewById(R.id.tliFavorite);
        mIconFirst = (ImageView) mTabBar.findViewById(R.id.tliFirstIcon);
        mIconSecond = (ImageView) mTabBar.findViewById(R.id.tliSecondIcon);
        mIconThird = (ImageView) mTabBar.findViewById(R.id.tliThirdIcon);
        mLabelFirst = (TextView) mTabBar.findViewById(R.id.tliFirstLabel);
        mLabelSecond = (TextView) mTabBar.findViewById(R.id.tliSecondLabel);
        mLabelThird = (TextView) mTabBar.findViewById(R.id.tliThirdLabel);

        // 设置tab按钮点击监听
        mTabContacts.setOnClickListener(this);
        mTabRecentCalls.setOnClickListener(this);
        mTabFavorite.setOnClickListener(this);
    }

    /**
     * Reapplies theme drawables to the page background and the tab bar, then redraws the tab icons
     * for mCurrentTab so a theme change shows up on every slot. Called from handleIntent,
     * onForegroundHelper and ThemeRefreshTask.
     */
    final void refreshTabs() {

        View mOnlyRecentCalls = findViewById(R.id.onlyRecentcalls);
        mOnlyRecentCalls.setBackgroundDrawable(themeManager.getDrawable(R.drawable.contro_activity_bg));

        mTabBar.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(
                R.drawable.substrate));

        changeTabType(mCurrentTab);
    }

    /**
     * 改变标签
     *
     * @param currentTab
     */
    public void changeTabType(String currentTab) {
        // 设置不同按钮的不同图片、颜色
        if (currentTab.equals(FAVORITE_TAB)) {
            // Favorite highlights the first slot (selected star, translucent label) and leaves the
            // other two plain. A string matching none of the three constants changes nothing.
            mIconFirst.setImageDrawable(ThemeManager.getInstance().getDrawable(
                    R.drawable.zerotheme_dock_star_selected));
            mIconSecond.setImageDrawable(ThemeManager.getInstance().getDrawable(
                    R.drawable.dialer_tab_icon_calllog));
            mIconThird.setImageDrawable(ThemeManager.getInstance().getDrawable(
                    R.drawable.zerotheme_dock_open_contacts));
            mLabelFirst.setTextColor(ThemeManager.getInstance().getColorStateList(
                    R.color.translucent_text_color));
            mLabelSecond.setTextColor(ThemeManager.getInstance().getColorStateList(
                    R.color.transparent_text_color));
            mLabelThird.setTextColor(ThemeManager.getInstance().getColorStateList(
                    R.color.transparent_text_color));
        } else if (currentTab.equals(RECENTCALL_TAB)) {
            // Calls tab highlights the second slot; its icon is the keyboard drawable, the same
            // one updateTab uses when the dial pad is hidden.
            mIconFirst.setImageDrawable(ThemeManager.getInstance().getDrawable(
                    R.drawable.zerotheme_dock_star));
            mIconSecond.setImageDrawable(ThemeManager.getInstance().getDrawable(
                    R.drawable.dialer_tab_icon_keyboard));
            mLabelSecond.setTextColor(ThemeManager.getInstance().getColorStateList(
                    R.color.translucent_text_color));
            mLabelFirst.setTextColor(ThemeManager.getInstance().getColorStateList(
                    R.color.transparent_text_color));
            mIconThird.setImageDrawable(ThemeManager.getInstance().getDrawable(
                    R.drawable.zerotheme_dock_open_contacts));
            mLabelThird.setTextColor(ThemeManager.getInstance().getColorStateList(
                    R.color.transparent_text_color));
        } else if (currentTab.equals(CONTACTS_TAB)) {
            // Contacts highlights the third slot with the selected contacts drawable.
            mIconFirst.setImageDrawable(ThemeManager.getInstance().getDrawable(
                    R.drawable.zerotheme_dock_star));
            mIconSecond.setImageDrawable(ThemeManager.getInstance().getDrawable(
                    R.drawable.dialer_tab_icon_calllog));
            mIconThird.setImageDrawable(ThemeManager.getInstance().getDrawable(
                    R.drawable.zerotheme_dock_open_contacts_selected));
            mLabelFirst.setTextColor(ThemeManager.getInstance().getColorStateList(
                    R.color.transparent_text_color));
            mLabelSecond.setTextColor(ThemeManager.getInstance().getColorStateList(
                    R.color.transparent_text_color));
            mLabelThird.setTextColor(ThemeManager.getInstance().getColorStateList(
                    R.color.translucent_text_color));
        }
    }

    /**
     * Records the dial pad state and swaps the second slot icon: down arrow while the pad is up,
     * keyboard while it is down.
     */
    public void updateTab(boolean dialpadVisible) {
        mDialPadVisible = dialpadVisible;
        if (mDialPadVisible) {
            mIconSecond.setImageDrawable(ThemeManager.getInstance().getDrawable(
                    R.drawable.dialer_tab_icon_down));
        } else {
            mIconSecond.setImageDrawable(ThemeManager.getInstance().getDrawable(
                    R.drawable.dialer_tab_icon_keyboard));
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes up no layout space.
     */
    public void changeTab(boolean visible) {
        if (visible) {
            mTabBar.setVisibility(View.VISIBLE);
        } else {
            mTabBar.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the tab from the intent's component class: the view-contacts alias opens contacts,
     * and anything else, including the view-calls alias, opens recent calls. Each case logs an
     * analytics event. The state is switched first, then mCurrentTab is synced and the bar
     * redrawn.
     */
    private void handleIntent(Intent intent ){

        String className = intent.getComponent().getClassName(); // 获取类名
        boolean fromNotification = intent.getBooleanExtra("from_notification",false);
        BaseTab targetTab = mRecentCallsState;
        if (className != null) {

            if (className.equals(INTENT_VIEW_CALLS)) {
                targetTab = mRecentCallsState; // 进行通话界面

                //提醒栏点击进入
                if(fromNotification){
                    // Opened from the missed-call notification, so the calls data is reloaded
                    // before it is shown.
                    mRecentCallsState.onDataChanged(); //更新界面
                    BackgroundUploader.logEvent("g005",2,null);
                }else {
                    BackgroundUploader.logEvent("g005",1,null);
                }

            } else if (className.equals(INTENT_VIEW_CONTACT)) {
                targetTab = mContactListState; // 进行联系人界面
                BackgroundUploader.logEvent("g006",1,null);
            }

        }

        // Must precede the mCurrentTab update and refreshTabs so the bar draws the tab that is now
        // active.
        setActivityState(targetTab,intent);

        // 更新mCurrentTab
        if (targetTab instanceof FavoriteTab) {
            mCurrentTab = FAVORITE_TAB;
        } else if (targetTab instanceof RecentCallsTab) {
            mCurrentTab = RECENTCALL_TAB;
        } else if (targetTab instanceof ContactsTab) {
            mCurrentTab = CONTACTS_TAB;
        }

        refreshTabs();

    }

    @Override
    public void handleMsg(final Message msg) {
        // After the superclass handles the message, every what value, including the listed ones
        // and the default, is passed to the current tab state.
        super.handleMsg(msg);
        switch (msg.what) {
            case 10:
                mCurrentState.onMessage(msg);
                break;
            case 1001:
            case 1002:
            case 1015:
            case 1101:
            case 1108:
                mCurrentState.onMessage(msg);
                break;
            default:
                mCurrentState.onMessage(msg);
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_1) {
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 设置显示的fragment
     *
     * @param newFragment
     * @param tag
     */
    public void setCurFragment(final BaseFragment newFragment, final String tag) {

        // Nothing happens when the same fragment is requested again. Otherwise the visible
        // fragment is hidden, not removed, so its views and state survive the switch.
        if (mCurrentFragment != newFragment) {
            FragmentManager fm = this.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            if (mCurrentFragment != null) {
                ft.hide(mCurrentFragment); //隐藏当前的fragment
            }

            // A fragment already registered under this tag is shown again and gets
            // processBeforeIn; a new one is added into rootLayout. Each tag therefore keeps one
            // instance.
            BaseFragment existingFragment = (BaseFragment) fm.findFragmentByTag(tag);
            if (existingFragment != null) {
                ft.show(existingFragment);
                mCurrentFragment = existingFragment;
                mCurrentFragment.processBeforeIn();
            } else if (!newFragment.isAdded()) {
                ft.add(R.id.rootLayout, newFragment, tag);
                mCurrentFragment = newFragment;
            }
            // commit schedules the transaction asynchronously, so the fragment change becomes
            // visible on a later pass of the main thread.
            ft.commit();
        }
    }

    /**
     * The new state receives onIntent before the old one receives onDeselect. On first use there
     * is no old state; if the same state is selected again, neither call is made.
     */
    public void setActivityState( BaseTab state,  Intent intent) {
        if (mCurrentState == null) {

            state.onIntent(intent);
        } else if (mCurrentState != state) {

            state.onIntent(intent);
            mCurrentState.onDeselect();
        }
        mCurrentState = state;
    }



    /**
     * 底部页签点击处理
     */
    @Override
    public void onClick(View v) {
        // Each tab view leads to a different state: mTabContacts sets FAVORITE_TAB and
        // mFavoriteState, mTabFavorite sets CONTACTS_TAB and mContactListState, and
        // mTabRecentCalls goes to gotoRecentCallsTab. Each branch logs its own analytics event.
        if (v.equals(mTabContacts)) {
            mCurrentTab = FAVORITE_TAB;
            changeTabType(mCurrentTab);
            if (mDialPadVisible == true) {
                // 对当前页签执行降下键盘操作
                mDialPadVisible = false;
            }
            setActivityState(mFavoriteState, null);

            // The event id is shared by all three tabs; only the second argument tells them apart.
            BackgroundUploader.logEvent("h000", 10);

        } else if (v.equals(mTabRecentCalls)) {

            // 如果连续两次点击的时间少于1秒则忽略此次点击
            if (System.currentTimeMillis() - clickTime > 0
                    && System.currentTimeMillis() - clickTime < 1000) {
                // 这里不进行点击后的操作,直接返回
                return;
            }
            // Reached only when the time since clickTime is 0 or less, or 1000 ms or more. For
            // example, 500 ms returns above and 1500 ms gets here; with clickTime still 0 the gap
            // is the whole epoch time, so the click goes through.
            gotoRecentCallsTab();
            BackgroundUploader.logEvent("h000", 11);
        } else if (v.equals(mTabFavorite)) {

            // 如果连续两次点击的时间少于1秒则忽略此次点击
            if (System.currentTimeMillis() - clickTime > 0
                    && System.currentTimeMillis() - clickTime < 1000) {
                // 这里不进行点击后的操作,直接返回
                return;
            }

            // 设置当前tab
            mCurrentTab = CONTACTS_TAB;
            // Same one-second throttle as the calls tab, followed by a switch to the contacts
            // state with the dial pad marked down.
            changeTabType(mCurrentTab);

            // 对当前页签执行降下键盘操作
            mDialPadVisible = false;
            // 设置状态
            setActivityState(mContactListState,null);
            BackgroundUploader.logEvent("h000", 12);
        }
    }

    @Override
    protected void onForegroundHelper() {

        // Needs mCurrentState and mCurrentFragment to be set. handleThemeIntent wraps its call in
        // a catch-all because it can run before handleIntent has set them.
        refreshTabs();
        mCurrentState.onRefresh();
        mCurrentFragment.processBeforeIn();
    }

    @Override
    protected void onBackgroundHelper() {

    }

    /**
     * 启动向导界面（如需要）
     *
     * @return true 需要用户对其进行操作；false 不需要用户操作。
     */
    private boolean launchSetupIfNeeded() {
        // Starts StartActivity when the stored first-setup flag is true.
        PreferenceStore ps = PreferenceStore.getInstance(this);
        // Stored as a string and parsed with Boolean.valueOf: a missing key defaults to "true", so
        // the first run shows the wizard, and any value other than "true" (case-insensitive) reads
        // as false.
        boolean needWizard = Boolean.valueOf(ps
                .getString("pref_key_first_setup_wizard", "true"));
        int currentSetupVersion = ps.getInt("pref_key_current_setup_version", 0);
        if (currentSetupVersion != 0 && currentSetupVersion < ServerConfig.getSetupVersion()) {
        }

        if (needWizard) {

            Intent intent = new Intent(this, StartActivity.class);
                intent.putExtra("start",true);
            startActivity(intent);
        }
        // Returns false on every path, so onCreateHelper always goes on to build the main screen
        // even after starting the wizard.
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Loger.isD()) {
            Loger.d(TAG, "onStart");
        }
    }

    @Override
    protected void onCreateHelper(final Bundle savedInstanceState) {
        if (Loger.isD()) {
            Loger.d(TAG, "onCreateHelper");
        }
        // Must come before setContentView, since Android does not allow window features to be
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //第一次安装启动主程序，就显示setup wizard
        if (launchSetupIfNeeded()) {
            return;
        }

        setContentView(R.layout.main_activity);
        // Runs before handleIntent, so the theme from an apply-theme launch is in place before the
        // tab bar is first drawn.
        handleThemeIntent(this.getIntent());

        moveTaskToBackSafely();
        sHandler = new GoSmsActivity.BaseHandler(this);
        themeManager.addListener(this);
        mPrefs = Prefs.getCommonPreferences(this);

        // Sets mCurrentState, mCurrentTab and the initial fragment; later lifecycle helpers rely
        // on this.
        handleIntent(getIntent());

        // 首次安装时恢复已保存的主题
        if(ActionUtils.isPackageInstalled(this,LauncherHelper.appPackageName) && ActionUtils.getVersionCode(this,LauncherHelper.appPackageName)<50
                &&mPrefs.getBoolean("pref_key_is_first_install",true) ){
            // Applies a saved theme only once: the package must be installed with a version code
            // below 50 and the first-install preference must still be true, which this block then
            // sets to false.
            String lastTheme = themeManager.loadSavedTheme();
            if(!TextUtils.isEmpty(lastTheme)){
                themeManager.applyTheme(lastTheme);
            }
            // commit writes synchronously, so the one-time flag is stored before the next launch
            // can check it.
            mPrefs.edit().putBoolean("pref_key_is_first_install",false).commit();
        }

        initDataIfNeeded();
    }

    @Override
    protected void onDestroyHelper() {
        // Removes the listener so the theme manager stops calling refreshTabs on a destroyed
        // activity; any Throwable is swallowed so destruction always completes.
        try {
            if (themeManager != null) {
                themeManager.removeListener(this);
            }
        } catch (Throwable e) {
        }

    }

    @Override
    protected void onResumeHelper() {

        if (Loger.isD()) {
            Loger.d(TAG, "onResumeHelper");
        }

        // Refreshes the current tab state on each resume; missed-call notifications are cleared
        // only when the calls tab is showing.
        mCurrentState.onRefresh();
        if (RECENTCALL_TAB.equals(mCurrentTab)) {
            // 清除通知栏和内部的计数
            clearMissedCallNotification();
        }

    }

	/**
     * 清除通知栏和内部的计数
     */
    private void clearMissedCallNotification() {
        // The missed-call reset is posted to the shared thread pool instead of running inline
        // here.
        ThreadPool.getInstance().post(new MissedCallResetTask(this),1);

        NotificationManager mNotificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the missed-call notification and reports an unread count of 0.
        mNotificationManager.cancel(NotificationUtil.NOTIFY_ID);
        ConversationWatcher.sendUnreadCount(0);
    }

    @Override
    protected void onPauseHelper() {
        if (Loger.isD()) {
            Loger.d(TAG, "onPauseHelper");
        }

    }

    /**
     * 恢复wizard界面
     */
    @Override
    protected void onStartHelper() {
        if (Loger.isD()) {
            Loger.d(TAG, "onStartHelper");
        }

        // The flag is cleared while the wizard is open and set again only by SetupFinishListener,
        // so a wizard left unfinished is shown again when this activity starts.
        if (!WizardFlag.isWizardIdle()) {
            launchSetupIfNeeded();
        }
    }

    @Override
    protected void onStopHelper() {
        if (Loger.isD()) {
            Loger.d(TAG, "onStopHelper");
        }

    }

    @Override
    protected void onSaveStateHelper(final Bundle outState) {
    	;
    }

    @Override
    public void onConfigurationChangedHelper(Configuration newConfig) {
    	; // 为了屏蔽onConfig
    }

    @Override
    public boolean onKeyDownHelper(int keyCode, KeyEvent event) {
        // true consumes the key. A repeated menu press is consumed and ignored; back in edit state
        // only ends editing; any other back press returns false, so the default back handling
        // still runs.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() > 0) {
        	; // 屏蔽菜单键功能
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
	               //如果处于编辑状态，应该首先取消编辑状态
            if (mCurrentFragment.isEditState()) {
                mCurrentFragment.onBackPressed();
            } else {
                // Outside edit state, the recent-calls fragment also gets onBackPressed and the
                // state gets onTabChanged before the key passes on.
                if(mCurrentFragment instanceof RecentCallsFragment){
                    mCurrentFragment.onBackPressed();
                    mCurrentState.onTabChanged();
                }
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean onKeyUpHelper(int keyCode, KeyEvent event) {
        boolean result;
        // Menu is handled on key up by asking the current fragment to open its more menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            mCurrentFragment.OnMoreBtnClick();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected void onActivityResultHelper(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onNewIntentHelper(Intent intent) {
        // The theme is applied first, then the tab switches, and only a recent-calls fragment
        // receives the raw intent.
        handleThemeIntent(intent);
        handleIntent(intent);
        if(mCurrentFragment instanceof  RecentCallsFragment){
            mCurrentFragment.onNewIntent(intent);
        }

    }

    @Override
    public void onThemeChanged(String themePkg) {
        // Theme callbacks can arrive on any thread; runOnUiThread makes sure the view changes in
        // refreshTabs run on the UI thread.
        this.runOnUiThread(new ThemeRefreshTask(this));// 切换主题
    }

    /**
     * Only an intent with the apply-theme action is handled: the theme package comes from the
     * theme_pkg extra, and a foreground refresh then redraws the tabs.
     */
    private void handleThemeIntent(Intent intent) {
        if(intent != null){
            String action = intent.getAction();
            if(!TextUtils.isEmpty(action)){
                if(TextUtils.equals("com.jb.zerodialer.applytheme", action)){
                    String targetThemePkg = intent.getStringExtra("theme_pkg");
                    themeManager.applyTheme(targetThemePkg);
                    try{
                        onForegroundHelper();
                    }catch(Throwable e){

                    }
                }
            }
        }
    }

    /**
     * 功能简述:通话记录方法
     */
    public void gotoRecentCallsTab() {
        // If calls is already the current state, the click toggles the dial pad based on
        // mDialPadVisible. Otherwise it switches to the calls state with the pad down and clears
        // missed-call notifications.
        mCurrentTab = RECENTCALL_TAB;
        changeTabType(mCurrentTab);
        if (mCurrentState instanceof RecentCallsTab) {

            if (mDialPadVisible == true) {
                // 对当前页签执行降下键盘操作
                if (mCurrentFragment instanceof RecentCallsFragment) {
                    ((RecentCallsFragment) mCurrentFragment).onDialPadUpClick();
                }
                mDialPadVisible = false;
            } else {
                // 对当前页签执行弹出键盘操作
                if (mCurrentFragment instanceof RecentCallsFragment) {
                    ((RecentCallsFragment) mCurrentFragment).onDialPadDownClick();
                }
                mDialPadVisible = true;
            }

        } else {
            // 设置状态
            setActivityState(mRecentCallsState,null);
            mDialPadVisible = false;
            // 清除未接来电通知
            clearMissedCallNotification();
        }
    }


    public String getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * Starts the language pack download when MmsConfig asks for the tip; the download is given
     * sHandler, so this must run after sHandler is created.
     */
    private void initDataIfNeeded() {
        if (MmsConfig.shouldShowLanguageDownloadTip(this)) {
            ActionUtils.startLanguageDownload(this, sHandler);
        }
    }

}
