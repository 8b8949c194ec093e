/*
 * Popup contact menu anchored at a screen position. The constructor inflates the layout, installs
 * BackKeyListener, sets a wrap-content top-left window with 0.5 dim and tap-outside cancel, binds
 * the four buttons and caches the display size. showAt turns the given coordinates into window
 * offsets and shows the dialog. A button click first dismisses the dialog, then forwards a fixed
 * code (call 0, write 1, settings 2, block list 3) to the MenuItemListener if one is set.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.R;

public class ContactMenuDialog extends Dialog implements View.OnClickListener {

    // Views and buttons
    private View divider, callButton, writeButton, blockButton, settingsButton, headerView;

    private MenuItemListener itemListener;
    private Activity activity;
    
    /**
     * Display size in pixels, read once at construction; showAt uses their difference as the
     * landscape x shift.
     */
    private int screenWidth, screenHeight;

    public ContactMenuDialog(Activity activity) {
        super(activity, R.style.AppTheme2);
        
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.contact_menu_dialog, null);
        		
        this.activity = activity;
        setOnKeyListener(new BackKeyListener(this));
        setContentView(view);
        configureWindow();
        bindViews();
        
        // The size comes from the application's default display at creation time and is not
        // re-read if the orientation changes later.
        WindowManager systemService = (WindowManager) MmsApp.getApplication().getSystemService("window");
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = systemService.getDefaultDisplay();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
    
    private void configureWindow() {
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams windowParams = this.getWindow().getAttributes();
        // TOP|LEFT gravity makes the x and y set in showAt offsets from the top-left corner of the
        // screen.
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.format = PixelFormat.TRANSPARENT;
        windowParams.alpha = 1.0f;
        windowParams.dimAmount = 0.5f;
        this.getWindow().setAttributes(windowParams);
    }
    
	public void showAt(int x, int y) {
	    WindowManager.LayoutParams params = getWindow().getAttributes();
	    
	    final Configuration config = activity.getResources().getConfiguration();
	    // In landscape x is shifted by the absolute difference of the cached width and height;
	    // e.g. cached 1080x1920 gives 840, so x=100 is placed at 940.
	    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	params.x = Math.abs(screenWidth - screenHeight) + x;
	    } else {
	    	params.x = x;
	    }
	    params.y = y;
	    getWindow().setAttributes(params);
	    show();
	}
    
    private void bindViews() {
    	headerView = findViewById(R.id.headerLayout);
    	
    	divider = findViewById(R.id.menu_divider1);
    	
        callButton = findViewById(R.id.call_button);
        callButton.setOnClickListener(this);

        writeButton = findViewById(R.id.write_button);
        writeButton.setOnClickListener(this);

        settingsButton = findViewById(R.id.menu_settings_button);
        settingsButton.setOnClickListener(this);

        blockButton = findViewById(R.id.add_to_blocklist_button);
        blockButton.setOnClickListener(this);
    }
    
    /**
     * Only the divider and the block-list button are toggled; the call, write and settings buttons
     * stay as they are.
     */
    public void setButtonsVisibility(int visibility) {
    	divider.setVisibility(visibility);
    	blockButton.setVisibility(visibility);
    }

    public void setItemListener(MenuItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before dispatch closes the dialog even when no listener is set or the view id
        // matches none of the buttons.
        this.dismiss();
        
        int id = v.getId();
    	if (id == R.id.call_button) {
    		if (itemListener != null)
                this.itemListener.onMenuAction(0);
    	} else if (id == R.id.write_button) {
    		if (itemListener != null)
                this.itemListener.onMenuAction(1);
    	} else if (id == R.id.menu_settings_button) {
    		if (itemListener != null)
                this.itemListener.onMenuAction(2);
    	} else if (id == R.id.add_to_blocklist_button) {
    		if (itemListener != null)
                this.itemListener.onMenuAction(3);
    	}
    }

}
