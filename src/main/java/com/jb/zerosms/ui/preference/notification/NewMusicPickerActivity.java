/*
 * Hosts the ringtone picker screen: a two-page ViewPager with the system view at index 0 and the
 * local view at index 1, plus two tab headers and a save button. Tab clicks and page swipes both
 * go through selectTab for the colours, move the pager and stop any preview on both pages. The
 * save button does not save directly. It broadcasts an action chosen by the static currentSource,
 * which the pages' selection handlers set, so the broadcast targets the page where the user last
 * picked a sound. Pausing or destroying the activity is forwarded to both pages.
 */
package com.jb.zerosms.ui.preference.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jb.zerosms.R;
import com.jb.zerosms.gosmscom.GoSmsSkinActivity;

import java.util.ArrayList;
import java.util.List;

public class NewMusicPickerActivity extends GoSmsSkinActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Preference keys read for the saved list position and tab; the tab value uses the TAB_
     * constants below.
     */
    public static final String PREF_KEY_MUSICPICKER_SELECT_POSITION = "pref_key_musicpicker_select_POSITION";

    public static final String PREF_KEY_MUSICPICKER_SELECT_TAB = "pref_key_musicpicker_select_tab";

    /**
     * The tab constants double as pager indices, matching the order the pages are added in
     * onCreate.
     */
    public static final int TAB_SYSTEM_RINGTONE = 0;

    public static final int TAB_LOCAL_RINGTONE = 1;

    private ImageView sysTabIndicator;

    private RelativeLayout sysTab;

    private TextView sysTabLabel;

    private ImageView localTabIndicator;

    private RelativeLayout localTab;

    private TextView localTabLabel;

    private ViewPager pager;

    private List pages;

    private NewMusicPickerBaseView sysPicker;

    private NewMusicPickerBaseView localPicker;

    private PickerPagerAdapter pagerAdapter;

    private int currentTab;

    /**
     * It is static, so it is shared across instances and kept for the life of the process. Each
     * selection handler sets it to the tab of the last pick, and onClick reads it to choose the
     * save broadcast.
     */
    protected static int currentSource = TAB_SYSTEM_RINGTONE;

    private int selectedColor = Color.parseColor("#00b3f6");

    private int unselectedColor = Color.parseColor("#3B3B3B");

    private int whiteColor = Color.parseColor("#ffffff");

    private Button saveButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ringtone_picker);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        currentTab = sharedPreferences.getInt(NewMusicPickerActivity.PREF_KEY_MUSICPICKER_SELECT_TAB, NewMusicPickerActivity.TAB_SYSTEM_RINGTONE);

        sysTab = (RelativeLayout) findViewById(R.id.sys_tab);
        sysTabLabel = (TextView) findViewById(R.id.sys_tab_label);
        sysTabIndicator = (ImageView) findViewById(R.id.sys_tab_indicator);
        localTab = (RelativeLayout) findViewById(R.id.local_tab);
        localTabLabel = (TextView) findViewById(R.id.local_tab_label);
        localTabIndicator = (ImageView) findViewById(R.id.local_tab_indicator);

        sysTab.setOnClickListener(this);
        localTab.setOnClickListener(this);

        pager = (ViewPager) findViewById(R.id.ringtone_picker_viewpager);

        pages = new ArrayList();

        sysPicker = new MusicPickerSysRingtoneView(this);
        localPicker = new LocalMusicPickerView(this);
        pages.add(sysPicker);
        pages.add(localPicker);

        // A saved instance state overrides the tab stored in preferences.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("current_tab");
        }
        pagerAdapter = new PickerPagerAdapter(pages);
        pager.setAdapter(pagerAdapter);
        // The current item is set before the page listener is attached, so this first move does
        // not run onPageSelected; selectTab is called directly instead.
        pager.setCurrentItem(currentTab);
        pager.setOnPageChangeListener(this);

        selectTab(currentTab);

        saveButton = (Button) findViewById(R.id.settings_save);
        // The save button is optional in the layout; without it nothing sends a save broadcast.
        if (saveButton != null) {
            saveButton.setText(R.string.dialog_ok);
            saveButton.setOnClickListener(this);
        }
    }

    /**
     * Any index other than the two tab constants leaves the colours unchanged.
     */
    private void selectTab(int index) {
        //sys
        if (index == TAB_SYSTEM_RINGTONE) {
            sysTabLabel.setTextColor(selectedColor);
            sysTabIndicator.setBackgroundColor(selectedColor);

            localTabLabel.setTextColor(unselectedColor);
            localTabIndicator.setBackgroundColor(whiteColor);
        }
        //local
        else if (index == TAB_LOCAL_RINGTONE) {
            sysTabLabel.setTextColor(unselectedColor);
            sysTabIndicator.setBackgroundColor(whiteColor);

            localTabLabel.setTextColor(selectedColor);
            localTabIndicator.setBackgroundColor(selectedColor);
        }
    }

    private void pauseAll() {
        if (sysPicker != null) {
            sysPicker.pause();
        }
        if (localPicker != null) {
            localPicker.pause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any preview still playing when the screen leaves the foreground.
        pauseAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sysPicker != null) {
            sysPicker.destroy();
        }
        if (localPicker != null) {
            localPicker.destroy();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pageNumber) {
        selectTab(pageNumber);
        pager.setCurrentItem(pageNumber);
        // Switching pages stops previews, so a sound from the hidden page doesn't keep playing.
        pauseAll();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(saveButton)) {
            Intent intent = new Intent();
            // For example, tapping the silent row sets currentSource to 0, so the system save
            // action is sent; a local pick sets it to 1 and the local action is sent.
            if (NewMusicPickerActivity.currentSource == TAB_SYSTEM_RINGTONE) {
                intent.setAction(MusicPickerSysRingtoneView.INTENT_ACTION_SYS_SAVE);
            } else {
                intent.setAction("com.jb.zerosms.ui.preference.notification.LOCAL.SAVE");
            }
            sendBroadcast(intent);
        } else if (v.equals(sysTab)) {
            selectTab(0);
            pager.setCurrentItem(0);
            pauseAll();
        } else if (v.equals(localTab)) {
            selectTab(1);
            pager.setCurrentItem(1);
            pauseAll();
        }
    }

}
