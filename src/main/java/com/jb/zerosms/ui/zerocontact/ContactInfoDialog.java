/*
 * Title-less dialog using the app theme and the contact_info_dialog layout, whose OK button
 * dismisses it through DialogDismissListener.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;

import com.jb.zerosms.R;

public class ContactInfoDialog extends Dialog {
    private Button okButton;

    public ContactInfoDialog(Context context) {
        super(context, R.style.AppTheme);

        // requestWindowFeature must run before setContentView, otherwise the platform throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contact_info_dialog);
        
        okButton = (Button) findViewById(R.id.okButton);
        okButton.setOnClickListener(new DialogDismissListener(this));
    }
}
