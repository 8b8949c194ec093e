/*
 * Screen for editing nine speed-dial slots. The numbers live in the static number array: onCreate
 * loads them from key_dial_speeddial_1 through key_dial_speeddial_9, and onStop writes them back.
 * refreshGrid maps each number to a cached contact and feeds the grid adapter. A grid tap records
 * clickedItem and opens an options dialog; a contact pick from pickContact returns through
 * onActivityResult and handlePickedNumber to saveNumber.
 */
package com.jb.zerocontacts.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.jb.zerodialer.R;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.gosmscom.GoSmsSkinActivity;
import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.ui.dialog.ListDialog;
import com.jb.zerosms.ui.zerocontact.SelectionCache;
import com.jb.zerosms.ui.zerocontact.ZeroSelectContactsActivity;
import com.jb.zerosms.ui.zerocontact.data.RawContactEntry;
import com.jb.zerosms.util.TermsHelper;

import java.util.ArrayList;
import java.util.List;

public class SpeedDialSetActivity extends GoSmsSkinActivity implements AdapterView.OnItemClickListener {

    /**
     * Static, so values persist beyond one activity instance; index 0 is slot 1 and maps to
     * key_dial_speeddial_1, and index 8 is slot 9.
     */
    public static String[] number = {"", "", "", "", "", "", "", "", ""}; // 保存快速拨号号码
    private SpeedDialAdapter adapter = null;
    private GridView gridView = null;
    /**
     * -1 until a grid tap or the showDialog extra sets it; saveNumber writes nothing while it is
     * -1 or 0.
     */
    int clickedItem = -1; //当前点击的快速拨号位置，值为0~8
    SharedPreferences prefs;

    private ArrayList contactItems = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but still before setContentView, which is the point by which
        // a window feature must be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        prefs = Prefs.getCommonPreferences(this);

        setContentView(R.layout.speeddial_setting);

        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);
        loadSpeedDialNumbers();
        refreshGrid();

        if (getIntent().getBooleanExtra("showDialog", false)) {
            // mClickItem is 1-based with a default of 1, so mClickItem 3 selects index 2; the
            // empty-slot options are then shown directly.
            clickedItem = getIntent().getIntExtra("mClickItem", 1) - 1;
            String[] items = getResources().getStringArray(R.array.quicknum_setting_nonum);
            showOptionsDialog(items);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Maps index i to key key_dial_speeddial_(i+1); a key that was never saved reads as the empty
     * string.
     */
    private void loadSpeedDialNumbers() {
        for (int i = 0; i < number.length; i++) {
            String key = null;
            if (i == 0) {
                key = "key_dial_speeddial_1";
            } else if (i == 1) {
                key = "key_dial_speeddial_2";
            } else if (i == 2) {
                key = "key_dial_speeddial_3";
            } else if (i == 3) {
                key = "key_dial_speeddial_4";
            } else if (i == 4) {
                key = "key_dial_speeddial_5";
            } else if (i == 5) {
                key = "key_dial_speeddial_6";
            } else if (i == 6) {
                key = "key_dial_speeddial_7";
            } else if (i == 7) {
                key = "key_dial_speeddial_8";
            } else if (i == 8) {
                key = "key_dial_speeddial_9";
            }

            number[i] = prefs.getString(key, "");
        }
    }

    /**
     * Rebuilds contactItems from number on every call; the adapter is created once, and later
     * calls swap in the new list and notify.
     */
    final void refreshGrid() {
        loadContactItems();
        if (contactItems != null) {
            if (adapter == null) {
                adapter = new SpeedDialAdapter(this, this, contactItems);
                gridView.setAdapter(adapter);
            } else {
                adapter.setItems(contactItems);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only clickedItem values 1 through 8 pass, so slot 1 (index 0) is never written here. The
     * guard tests clickedItem, and every caller in this class passes clickedItem as index. Values
     * reach storage only in onStop.
     */
    final void saveNumber(String sNumber, int index) {
        if (clickedItem > 0 && clickedItem < 9) {
            number[index] = sNumber;
            refreshGrid();
        }
    }

    @Override
    protected void onStop() {
        // Writes all nine slots back with one commit each, using the same index-to-key mapping as
        // loadSpeedDialNumbers.
        for (int i = 0; i < number.length; i++) {
            String key = null;
            if (i == 0) {
                key = "key_dial_speeddial_1";
            } else if (i == 1) {
                key = "key_dial_speeddial_2";
            } else if (i == 2) {
                key = "key_dial_speeddial_3";
            } else if (i == 3) {
                key = "key_dial_speeddial_4";
            } else if (i == 4) {
                key = "key_dial_speeddial_5";
            } else if (i == 5) {
                key = "key_dial_speeddial_6";
            } else if (i == 6) {
                key = "key_dial_speeddial_7";
            } else if (i == 7) {
                key = "key_dial_speeddial_8";
            } else if (i == 8) {
                key = "key_dial_speeddial_9";
            }
            // commit writes synchronously, so the values are stored before super.onStop runs.
            prefs.edit().putString(key, number[i]).commit();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    final void pickContact() {
        // Reset first, so that onActivityResult reads only this pick; request code 1002 is the one
        // matched there.
        SelectionCache.getInstance().reset();

        Intent intent = new Intent();
        intent.setClass(this, ZeroSelectContactsActivity.class);
        intent.putExtra("contactlist_mode", 1);
        startActivityForResult(intent, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This path ignores resultCode and the returned Intent and reads the first raw contact
        // from SelectionCache bucket 1; an empty selection changes nothing.
        if (requestCode == 1002) {
            List<RawContactEntry> selections = SelectionCache.getInstance().getCache(1).getRawContacts();
            if (selections == null || selections.size() < 1) {
                return;
            }

            handlePickedNumber(selections.get(0).accountType);
        }
        // Request 1001 takes only the first string in the SELECTED_RESULT extra.
        if (requestCode == 1001 && data != null) {
            final ArrayList<String> numberList = data
                    .getStringArrayListExtra("SELECTED_RESULT");
            if (numberList == null || numberList.size() < 1) {
                return;
            }

            handlePickedNumber(numberList.get(0));
        }
    }

    /**
     * Saves the given number unless the cache holds a contact for it with exactly one phone, in
     * which case that phone's stored number is saved instead. So a match with one phone saves the
     * contact's stored form, while a match with two phones saves the input as it is. Returns true
     * only when a contact with phones was found; the callers here ignore the result.
     */
    private boolean handlePickedNumber(String number) {
        boolean pickContact = false;
        final ContactDataItem selectedContact = ContactCacheManager
                .getInstance().getContactsCache().getItemByNumber(number);
        if (selectedContact == null) {
            saveNumber(number, clickedItem);
        } else {
            if (selectedContact.getPhones() == null
                    || selectedContact.getPhones().size() < 1) {
                saveNumber(number, clickedItem);
            } else {
                if (selectedContact.getPhones().size() > 1) {
                    saveNumber(number, clickedItem);
                } else {
                    saveNumber(selectedContact.getPhones().get(0).number,
                            clickedItem);
                }
                pickContact = true;
            }
        }
        return pickContact;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held menu key produces repeat events; those are consumed, so only the first press
        // reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (event.getRepeatCount() > 0) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a fresh nine-entry list in slot order, one lookup per number, including empty ones;
     * an entry may be null, which onItemClick treats as no contact.
     */
    private void loadContactItems() {
        contactItems = new ArrayList();

        String numbers[] = number;
        for (int i = 0; i < numbers.length; ++i) {
            ContactDataItem item = ContactCacheManager.getInstance()
                    .getContactsCache().getItemByNumber(numbers[i]);
            contactItems.add(item);
        }
    }

    /**
     * Slot 1 (position 0) only shows a toast, which matches saveNumber refusing index 0. A number
     * without a contact, or a contact with a non-empty name, gets the has-number options, with
     * entry 3 replaced by the clear label and the number or name in quotes; every other case gets
     * the empty-slot options.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        clickedItem = position;

        ContactDataItem item = (ContactDataItem) contactItems.get(position);

        if (position == 0) {
            Toast.makeText(this, R.string.quicknum_setting_num1click1, Toast.LENGTH_SHORT).show();
        } else if (item == null && !TextUtils.isEmpty(number[position])) {
            String[] items = getResources().getStringArray(R.array.quicknum_setting_hasnum);
            // The has-number array needs at least four entries; for number 12345 the last becomes
            // the clear label, two spaces, then "12345".
            items[3] = getString(R.string.quicknum_setting_hasnum_clrea)
                    + "  \"" + number[position] + "\"";
            showOptionsDialog(items);
        } else if (item != null && item.getName().length() > 0) {
            String[] items = getResources().getStringArray(R.array.quicknum_setting_hasnum);
            items[3] = getString(R.string.quicknum_setting_hasnum_clrea) + "  \"" + item.getName()
                    + "\"";
            showOptionsDialog(items);
        } else {
            String[] items = getResources().getStringArray(R.array.quicknum_setting_nonum);
            showOptionsDialog(items);
        }
    }

    /**
     * The title uses the 1-based slot, clickedItem + 1, so index 4 shows 5; the chosen row goes to
     * SpeedDialOptionsClickListener, and each opening is logged.
     */
    private void showOptionsDialog(String[] items) {
        ListDialog dialog = new ListDialog(this, R.layout.slide_audiosel_listview);
        dialog.setTitle(getString(R.string.quicknum_setting_dialogtitle, clickedItem + 1));
        dialog.setAdapter(new ArrayAdapter(this, R.layout.slide_audiosellist_textitem, items),
                new SpeedDialOptionsClickListener(this));
        dialog.show();
        BackgroundUploader.logEvent("key_add_dail", null);
    }

    /**
     * The confirm button is handled by NumberInputClickListener, which receives the dialog so it
     * can reach the entered text; the EditText is looked up after show and the keyboard is then
     * requested for it.
     */
    final void showEditNumberDialog() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(getString(R.string.input_phone_number));
        dialog.setContentView(R.layout.add_private_contact);
        dialog.setPositiveButton(getString(R.string.confirm),
                new NumberInputClickListener(this, dialog));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
        EditText edit = (EditText) dialog.getContentView().findViewById(R.id.phone_num);
        TermsHelper.showKeyboardNow(this, edit);
    }
}
