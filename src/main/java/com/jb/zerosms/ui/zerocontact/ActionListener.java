package com.jb.zerosms.ui.zerocontact;

/**
 * Callback for the option chosen in ContactActionDialog.
 */
public  interface ActionListener {

	/**
	 * 选择了界面指定的按钮
	 * param index 被选择的按钮索引
	 */
	public void onOptionSelected(int index);
}
