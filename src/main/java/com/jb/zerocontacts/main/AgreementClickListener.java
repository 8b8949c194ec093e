/*
 * Click listener that opens the service terms page for the given StartActivity through its static
 * startWebAgreementBrowser helper.
 */
package com.jb.zerocontacts.main;

import android.view.View;

/**
 * 启动浏览器的点击监听器
 *
 */
class AgreementClickListener  implements View.OnClickListener{
    final StartActivity activity;
    AgreementClickListener(StartActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        StartActivity.startWebAgreementBrowser(activity);
    }
}
