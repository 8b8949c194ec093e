/*
 * Handles taps in the number quick-action dialog of JellyBeanSpanFixCustomizedTextView. It reads
 * the phone number from the dialog title and, by item position, copies it, shares it, opens an SMS
 * compose screen in this app, calls it or views the matching contact. It then dismisses the
 * dialog. The positions follow the order of the dialog's item array.
 */
package com.jb.zerosms.ui.customcontrols;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerosms.util.ActionUtils;

class ContactOperationListener implements AdapterView.OnItemClickListener {
	final JellyBeanSpanFixCustomizedTextView textView;

	ContactOperationListener(JellyBeanSpanFixCustomizedTextView textView) {
		this.textView = textView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The title holds the number because showNumberOperationDialog sets it on every show. The
		// view's context must be an Activity.
		String number = textView.operationDialog.getTitle().toString();
		Activity activity = (Activity) view.getContext();
		
		switch (position) {
			case 0:
				ActionUtils.copyText(activity, number);
				break;
			case 1:
				ActionUtils.shareText(activity, number);
				break;
			case 2:
				Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
				// Setting the package keeps the smsto intent inside this app instead of letting
				// any SMS app receive it.
				smsIntent.setPackage(parent.getContext().getPackageName());
				smsIntent.setData(Uri.parse("smsto:" + number));
				activity.startActivity(smsIntent);
				break;
			case 3:
				// On Eclair and later this builds a call intent, and below that a dial intent. A
				// missing handler is swallowed, so the tap does nothing.
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR){
					try{
						activity.startActivity(ContactActionHelper.createCallIntent(number));
					}catch (ActivityNotFoundException ex) {
					}
				}else{
					try{
						activity.startActivity(ContactActionHelper.createDialIntent(number));
					}catch (ActivityNotFoundException ex) {
					}					
				}
				break;
			case 4:
				// Below Eclair the view-contact choice does nothing.
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR){
					try{
						activity.startActivity(ContactActionHelper.createViewContactIntent(number));
					}catch (ActivityNotFoundException ex) {
					}
				}
				break;
			default:
				break;
		}
		
		// The dialog closes after every choice, including positions that match no case.
		if (textView.operationDialog != null) {
			textView.operationDialog.dismiss();
		}
	}
}
