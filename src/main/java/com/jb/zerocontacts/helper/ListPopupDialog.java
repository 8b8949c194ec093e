/*
 * A dialog without a title that holds a ListView of the given strings, placed at screen
 * coordinates chosen when it is shown. The constructor fixes gravity and width once; showAt only
 * moves the window and shows it, so the same dialog can be shown again at another point. Touching
 * outside cancels it.
 */
package com.jb.zerocontacts.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Menu of text items shown at a point of the screen; a tap goes to the listener, which dismisses
 * the menu itself.
 */
public class ListPopupDialog extends Dialog {

    public ListPopupDialog(Context context, AdapterView.OnItemClickListener listener, List<String> items) {
        super(context);
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = new ListView(context);
        // Each item uses the platform's one-line list row; the adapter shows the given list, so
        // later changes to it need the adapter notified.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Top-left gravity makes x and y in showAt offsets from that corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // The width follows the widest item instead of filling the screen.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public void showAt(int x, int y) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = x;
        params.y = y;
        // Setting attributes before show places the window at once: showAt(100, 200) puts its
        // top-left corner 100 pixels from the left and 200 from the top.
        getWindow().setAttributes(params);
        show();
    }
}
