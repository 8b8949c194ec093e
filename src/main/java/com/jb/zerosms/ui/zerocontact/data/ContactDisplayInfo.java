package com.jb.zerosms.ui.zerocontact.data;

/**
 * Per-item display state; position -1 means no position has been set yet.
 */
public class ContactDisplayInfo {

	public String packageName;
	
	public int labelId;
	
	public int iconId;
	
	public String value;
	
	// 1 email, 2 im, 3 postal, 4 website, 5 nickname, 6 organization, 7 phone, 8 group, 9 ring, 10 event, 11 note
	public int kind;
	
	public int position = -1;

	// 是否可见
	public boolean visible = false;
	
	// 是否选中
	public boolean selected = false;
	
	// 是否 状态开关 选中
	public boolean checked = false;
	
	// 是否扩展
	public boolean expanded = false;
	
	// 是否有效
	public boolean enabled = false;
}
