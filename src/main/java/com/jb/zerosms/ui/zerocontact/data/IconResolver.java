package com.jb.zerosms.ui.zerocontact.data;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.jb.zerosms.R;

public class IconResolver {
	
	// returns the string resource id of a detail kind's label
	public final static int getIconResId(int nType) {
		int nIcon = R.string.contact_kind_other;
		
		switch (nType) {
		case Phone.TYPE_HOME:
		{ // 住宅
			nIcon = R.string.contact_kind_email;
			break;
		}
		case Phone.TYPE_MOBILE:
		{	// 手机
			nIcon = R.string.contact_kind_im;
			break;
		}
		case Phone.TYPE_WORK:
		{	// 工作
			nIcon = R.string.contact_kind_postal;
			break;
		}
		case Phone.TYPE_FAX_WORK:
		{	// 工作传真
			nIcon = R.string.contact_kind_website;
			break;
		}
		case Phone.TYPE_FAX_HOME:
		{	// 住宅传真
			nIcon = R.string.contact_kind_nickname;
			break;
		}
		case Phone.TYPE_PAGER:
		{	// 传呼
			nIcon = R.string.contact_kind_organization;
			break;
		}
		case Phone.TYPE_OTHER:
		{	// 其它
			nIcon = R.string.contact_kind_phone;
			break;
		}
		case Phone.TYPE_CALLBACK:
		{	//回拨号码
			nIcon = R.string.contact_kind_group;
			break;
		}
		case Phone.TYPE_CAR:
		{	// 车载电话
			nIcon = R.string.contact_kind_ring;
			break;
		}
		case Phone.TYPE_COMPANY_MAIN:
		{	// 公司总机
			nIcon = R.string.contact_kind_event;
			break;
		}
		case Phone.TYPE_ISDN:
		{	//ISDN
			nIcon = R.string.contact_kind_note;
			break;
		}
		case Phone.TYPE_TELEX:
		{	//电报
			nIcon = R.string.contact_type_facebook;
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
