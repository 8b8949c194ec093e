/*
 * A themed top bar with a title and a back button, inflated from top_panel_layout and styled with
 * ThemeManager drawables and colors. Every constructor runs init, which inflates into this view
 * before initTitle and initButtons look up their children, so that order is required. The title
 * comes from the XML attribute titleText or from setTitle later. The back button finishes the
 * hosting Activity through ThemeTopPanelFinishListener.
 */
package com.jb.zerosms.ui.customcontrols;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.zerodialer.R;
import com.jb.zerosms.ui.theme.ThemeManager;

public class ThemeTopPanel extends LinearLayout {

	Context context;
	private ThemeManager theme;
	
	private ImageView backButton;
	private TextView titleView;
	
	public ThemeTopPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public ThemeTopPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, -1);
	}
	
	public ThemeTopPanel(Context context) {
		super(context);
		init(context, null, -1);
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle) {
		this.context = context;
		theme = ThemeManager.getInstance();
		// With attachToRoot set to true, the layout's views become children of this panel, which
		// makes them findable below.
		LayoutInflater.from(context).inflate(R.layout.top_panel_layout, this, true);
		this.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_top_panel));
		initTitle(attrs);
		initButtons();
	}

	private void initTitle(AttributeSet attrs){
		titleView = (TextView) findViewById(R.id.topPanelTitle);
		titleView.setTextColor(theme.getColorStateList(R.color.zerotheme_title_text_color));
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThemeTopPanel);
			// The attribute is read by namespace, and 0 means it is absent, which keeps the
			// layout's own title text.
			int titleTextId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.jb.zerodialer", "titleText", 0);
			if (titleTextId > 0) {
				titleView.setText(titleTextId);
			}
			a.recycle();
		}		
	}
	
	private void initButtons(){
		backButton = (ImageView) findViewById(R.id.topPanelBackButton);
		backButton.setImageDrawable(theme.getDrawable(R.drawable.zerotheme_top_back_icon));
		backButton.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_icon_background_selector));
		backButton.setOnClickListener(new ThemeTopPanelFinishListener(this));
	}
	
	public void setTitle(String text){
		// The check guards against a missing topPanelTitle view.
		if (titleView != null) {
			titleView.setText(text);
		}
	}
}
