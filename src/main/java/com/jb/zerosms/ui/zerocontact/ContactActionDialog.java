/*
 * Shows a small popup of option buttons at a given screen point and reports which one was tapped.
 * The constructor inflates the layout, sets up the window and looks up the option views. Callers
 * then set an ActionListener, may reveal the second option, and call showAt. A tap dismisses the
 * dialog first and then passes a fixed index for that button to the listener.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.R;

public class  ContactActionDialog extends  Dialog implements View.OnClickListener {

	private View divider;

	private View firstOption;

	private View secondOption;

	private View thirdOption;

	private View fourthOption;

	/**
	 * Receives the index of the tapped option; when it is null, a tap only dismisses the dialog.
	 */
	private ActionListener actionListener;

    private Activity activity;

    /**
     * Screen size is read once in the constructor, in the orientation current at that moment;
     * showAt uses the difference between the two as its landscape x offset.
     */
    private int screenHeight;

    private int screenWidth;

    public ContactActionDialog(Activity activity) {
		super(activity, R.style.ContactActionDialog);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
		View view = inflater.inflate(R.layout.quickcontact, null);
        this.activity = activity;
		// Releasing MENU or BACK closes the dialog through DismissKeyListener.
		setOnKeyListener(new DismissKeyListener(this));
		setContentView(view);
		configureWindow();
		// The content view must already be set here, since findViewById searches it.
		bindViews();

        WindowManager wm = (WindowManager)MmsApp.getApplication().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

	/**
	 * The window is anchored at the top-left corner, so the x and y that showAt sets are offsets
	 * from that corner. It wraps its content, dims what lies behind it by half and closes on a
	 * touch outside.
	 */
	private void configureWindow() {
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.gravity = Gravity.LEFT | Gravity.TOP;
		wl.width = LayoutParams.WRAP_CONTENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		wl.format = PixelFormat.TRANSPARENT;
		wl.alpha = 1.0F;
		wl.dimAmount = 0.5F;
		getWindow().setAttributes(wl);
	}

	/**
	 * In landscape, x is shifted by the absolute gap between the stored width and height. For
	 * example, metrics of 1080 by 1920 give an offset of 840, so showAt(100, 50) places the window
	 * at x 940, y 50.
	 */
	public void showAt(int x, int y) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
        if (activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            params.x = x + Math.abs(screenWidth - screenHeight);
        } else {
            params.x = x;
        }
		params.y = y;
		getWindow().setAttributes(params);
		show();
	}

	/**
	 * Shows or hides the second option and its divider together; bindViews starts both as GONE.
	 */
	public void setSecondaryVisibility(int visibility) {
		secondOption.setVisibility(visibility);
		divider.setVisibility(visibility);
	}

	private void bindViews() {
		this.divider = findViewById(R.id.divider);
		divider.setVisibility(View.GONE);

		firstOption = findViewById(R.id.first_option);
		firstOption.setOnClickListener(this);

		secondOption = findViewById(R.id.second_option);
		secondOption.setVisibility(View.GONE);
		secondOption.setOnClickListener(this);

        fourthOption = findViewById(R.id.four_option);
        fourthOption.setOnClickListener(this);

		thirdOption = findViewById(R.id.third_option);
		thirdOption.setOnClickListener(this);
	}

	public void setActionListener(ActionListener listener) {
		this.actionListener = listener;
	}

	public void onClick(View v) {
		// The dialog closes before any listener call, even when no listener is set.
		dismiss();
		int id = v.getId();
		if (id == R.id.first_option)
		{
			if (actionListener != null)
				actionListener.onOptionSelected(0); //标记为第一个按钮
		}
		else if (id == R.id.second_option)
		{
			if (actionListener != null)
				actionListener.onOptionSelected(1); //标记为第二个按钮
		}
        else if (id == R.id.four_option)
        {
            // Index 2 belongs to four_option and index 3 to third_option, so the indices do not
            // follow the order of the ids' names.
            if (actionListener != null)
                actionListener.onOptionSelected(2);
        }
		else if (id == R.id.third_option)
		{
			if (actionListener != null)
				actionListener.onOptionSelected(3);
		}
	}
}
