/*
 * Shows a short-lived overlay window holding a title hint and a subtitle hint, then removes it one
 * second later. The constructor inflates the layout and fills in the texts, and updateTexts can
 * swap them before showing. showAt places the two containers, using fixed margins on SDK levels
 * above 19 and the caller's anchor coordinates otherwise, and then calls addToWindow. addToWindow
 * adds the view, or updates it if a removal is still pending, and queues message 0 on a
 * main-looper handler. That handler calls hide, which detaches the view, so hide expects the view
 * to still be attached.
 */
package com.jb.zerosms.ui.zerolaucher;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.R;
import com.jb.zerosms.util.DensityUtil;
import com.jb.zerosms.util.DeviceInfo;

public class TipsPopup {

	Context context;
	
	private WindowManager windowManager;
	
	private TextView titleText;
	
	private TextView subtitleText;
	
	private LayoutInflater inflater;
	
	private View rootView;
	
	private LinearLayout titleContainer;
	
	private LinearLayout subtitleContainer;
		
	private TextView hintText;
	
	/**
	 * Used only on SDK 16 to 19, where it is subtracted from both anchor Y values in showAt; below
	 * SDK 16 a fixed 10dp is used instead. initView does not read it, so assigning it after
	 * initView in the constructor is harmless.
	 */
	private int anchorOffset = 0;

	Handler handler;
		
	public TipsPopup(Context context, int anchorOffset) {
		this.context = context;
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		inflater = LayoutInflater.from(context);
		createHandler();
		initView();
		this.anchorOffset = anchorOffset;
	}
	
	private void createHandler() {
		// Bound to the main looper, so hide always runs on the UI thread whichever thread called
		// showAt. Any message triggers hide, but addToWindow only ever sends what 0.
		handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				hide();
			}
			
		};
	}
	
	private void initView() {
		
		LayoutParams rootViewLayoutParamsParams = new LayoutParams();			
		// Touches pass through the overlay and it never takes focus, so the screen beneath stays
		// usable while the tip is visible.
		rootViewLayoutParamsParams.flags |= LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE;	
		rootViewLayoutParamsParams.width = LayoutParams.MATCH_PARENT;
		rootViewLayoutParamsParams.height = LayoutParams.MATCH_PARENT;	
		rootViewLayoutParamsParams.format = PixelFormat.TRANSLUCENT;
		// The overlay is a separate system window, not part of an activity, so it is added and
		// removed through the WindowManager directly.
		rootViewLayoutParamsParams.type = LayoutParams.TYPE_PHONE;
		
		rootView = inflater.inflate(R.layout.zerolauncher_sms_tips_popup, null);
		rootView.setLayoutParams(rootViewLayoutParamsParams);
		
		titleContainer = (LinearLayout) rootView.findViewById(R.id.zerolauncher_sms_tips_popup_title_container);
		titleText = (TextView) titleContainer.findViewById(R.id.zerolauncher_sms_tips_popup_title_text);
		
		TextView title = (TextView) rootView.findViewById(R.id.zerolauncher_sms_tips_popup_title_arrow_left);
		// The four trailing spaces pad the arrow text; the same padding is added to the
		// reassurance line below.
		title.setText(context.getApplicationContext().getResources().getText(R.string.zero_sms_tips_arrow_title) + "    ");
		titleText.setText(context.getApplicationContext().getResources().getText(R.string.zero_sms_tips_title));
		
		subtitleContainer = (LinearLayout) rootView.findViewById(R.id.zerolauncher_sms_tips_popup_subtitle_container);
		
		subtitleText = (TextView) subtitleContainer.findViewById(R.id.zerolauncher_sms_tips_popup_subtitle_text);
		subtitleText.setText(context.getApplicationContext().getResources().getText(R.string.zero_sms_tips_subtitle));
		
		hintText = (TextView)rootView.findViewById(R.id.zerolauncher_sms_tips_popup_reassurance_right);
		hintText.setText(context.getApplicationContext().getResources().getText(R.string.zero_sms_tips_reassurance_info) + "    ");
	}
	
	/**
	 * Only true changes anything: title and subtitle strings trade places and the second
	 * reassurance string is used. false does not restore the texts set in initView.
	 */
	public void updateTexts(boolean fake) {
		if (fake) {
			titleText.setText(context.getApplicationContext().getResources().getText(R.string.zero_sms_tips_subtitle));
			subtitleText.setText(context.getApplicationContext().getResources().getText(R.string.zero_sms_tips_title));
			hintText.setText(context.getApplicationContext().getResources().getText(R.string.zero_sms_tips_reassurance_info_2) + "    ");
		}
	}
	
	public void showAt(final int tipsX, final int tipsYTop, final int tipsHeightTop, final int tipsX2, final int tipsYBottom, final int tipsHeightBottom) {
		// On this branch all six anchor arguments are ignored and both containers get fixed
		// margins: the title 24dp from the top and the subtitle at 74dp, so 50dp lower, both 24dp
		// from the left.
		if (Build.VERSION.SDK_INT > 19) {
			int offsetTop = DensityUtil.dipToPx(MmsApp.getApplication(), 24);
			rootView.findViewById(R.id.zerolauncher_sms_tips_popup_below).setVisibility(View.VISIBLE);	
			// Container backgrounds are cleared here and the lower view is shown instead.
			titleContainer.setBackground(null);
			subtitleContainer.setBackground(null);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)titleContainer.getLayoutParams();
			layoutParams.topMargin = offsetTop;
			layoutParams.leftMargin = DensityUtil.dipToPx(MmsApp.getApplication(), 24);
			titleContainer.setLayoutParams(layoutParams);
			
			layoutParams = (FrameLayout.LayoutParams) subtitleContainer.getLayoutParams();
			layoutParams.topMargin = DensityUtil.dipToPx(MmsApp.getApplication(), 74);
			layoutParams.leftMargin = DensityUtil.dipToPx(MmsApp.getApplication(), 24);
			subtitleContainer.setLayoutParams(layoutParams);
			addToWindow();
		}
		else {
			int barOffset = getStatusBarOffset();
			int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
			
			int additionalOffset = 0;
			int adjustedoffset = anchorOffset;
		    if (Build.VERSION.SDK_INT < 16) {
		    	adjustedoffset = DensityUtil.dipToPx(MmsApp.getApplication(), 10);
		    	additionalOffset = DensityUtil.dipToPx(MmsApp.getApplication(), -15);
		    }
			
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleContainer.getLayoutParams();			
			// Example with density 3 (30dp = 90px), tipsYTop 500, anchorOffset 20 and barOffset 0:
			// topMargin = 500 - 20 - 90 + 0 = 390. The height of tipsHeightTop + 90 makes the
			// container end at tipsYTop + tipsHeightTop - 20.
			layoutParams.topMargin = tipsYTop - adjustedoffset - DensityUtil.dipToPx(MmsApp.getApplication(), 30) + barOffset;
			layoutParams.leftMargin = tipsX;
			layoutParams.height = tipsHeightTop + DensityUtil.dipToPx(MmsApp.getApplication(), 30);
			titleContainer.setLayoutParams(layoutParams);
			
			layoutParams = (FrameLayout.LayoutParams)subtitleContainer.getLayoutParams();
			layoutParams.topMargin = tipsYBottom - adjustedoffset - DensityUtil.dipToPx(MmsApp.getApplication(), 30) + barOffset;
			
			// On a screen 1080 px wide, tipsX2 of 600 is past 540, so the subtitle sticks to the
			// right edge with a 6dp margin; the left-margin path is used otherwise.
			if (tipsX2 > displayWidth * 0.5f) {
				layoutParams.gravity = Gravity.RIGHT;
				layoutParams.rightMargin = DensityUtil.dipToPx(MmsApp.getApplication(), 6);							
			}
			else {
				// Below SDK 16, additionalOffset shifts the anchor 15dp left. A result of 0 or
				// less falls back to a 6dp margin so the container stays on screen.
				int templeftmargin = tipsX2 + additionalOffset;				
				if(templeftmargin > 0) {
				  layoutParams.leftMargin = templeftmargin;
				} else {
					layoutParams.leftMargin = DensityUtil.dipToPx(MmsApp.getApplication(), 6);					
				}
				
			}
			// A bottom height of 0 is treated as 30dp, so the container is then 60dp tall.
			layoutParams.height = (tipsHeightBottom == 0 ? DensityUtil.dipToPx(MmsApp.getApplication(), 30) : tipsHeightBottom) + DensityUtil.dipToPx(MmsApp.getApplication(), 30);
			subtitleContainer.setLayoutParams(layoutParams);
			
			addToWindow();
		}
	}
	
	private int getStatusBarOffset() {
		// Gives -80dp only for a Qualcomm board on SDK 19 and 0 otherwise; showAt adds it to both
		// top margins.
		if (DeviceInfo.isQualcommBoard() && 
			Build.VERSION.SDK_INT == 19) {
			return DensityUtil.dipToPx(MmsApp.getApplication(), -80);
		}
		return 0;
	}
		
	private void addToWindow() {
		// A pending hide means the view is still attached, so it is updated and the timer restarts.
		if (handler != null && handler.hasMessages(0)) {
			handler.removeMessages(0);
			windowManager.updateViewLayout(rootView, rootView.getLayoutParams());
		} else {
			windowManager.addView(rootView, rootView.getLayoutParams());
		}
		if (handler != null) {
			// Each show restarts a 1000 ms countdown to hide.
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}
	
	final void hide() {
		// removeView needs the view to be attached; addToWindow keeps the pending message as the
		// marker that it still is.
		titleContainer.setVisibility(View.GONE);
		subtitleContainer.setVisibility(View.GONE);
		windowManager.removeView(rootView);
	}
}
