package com.jb.zerosms.ui.zerocontact.data;

import android.provider.ContactsContract.CommonDataKinds.Phone;

public class IconResolver {
	
	// returns the string resource id of a detail kind's label
	public final static int getIconResId(int nType) {
		// These are fixed resource ids and must match the generated R values of the build they
		// come from.
		int nIcon = 2131231088;
		
		switch (nType) {
		case Phone.TYPE_HOME:
		{ // 住宅
			nIcon = 2131231077;
			break;
		}
		case Phone.TYPE_MOBILE:
		{	// 手机
			nIcon = 2131231078;
			break;
		}
		case Phone.TYPE_WORK:
		{	// 工作
			nIcon = 2131231079;
			break;
		}
		case Phone.TYPE_FAX_WORK:
		{	// 工作传真
			nIcon = 2131231080;
			break;
		}
		case Phone.TYPE_FAX_HOME:
		{	// 住宅传真
			nIcon = 2131231081;
			break;
		}
		case Phone.TYPE_PAGER:
		{	// 传呼
			nIcon = 2131231082;
			break;
		}
		case Phone.TYPE_OTHER:
		{	// 其它
			nIcon = 2131231083;
			break;
		}
		case Phone.TYPE_CALLBACK:
		{	//回拨号码
			nIcon = 2131231084;
			break;
		}
		case Phone.TYPE_CAR:
		{	// 车载电话
			nIcon = 2131231085;
			break;
		}
		case Phone.TYPE_COMPANY_MAIN:
		{	// 公司总机
			nIcon = 2131231086;
			break;
		}
		case Phone.TYPE_ISDN:
		{	//ISDN
			nIcon = 2131231087;
			break;
		}
		case Phone.TYPE_TELEX:
		{	//电报
			nIcon = 2131231089;
			break;
		}
		}
	
		return nIcon;
	}

	// the label of a detail kind, as the contact detail shows it
	public final static int getLabelId(int nType) {
		return getIconResId(nType);
	}
}
