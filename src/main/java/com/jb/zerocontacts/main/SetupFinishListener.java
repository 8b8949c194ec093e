/*
 * Next-button listener that ends the setup wizard. It stores the wizard as done along with the
 * current setup version, sets WizardFlag back to idle so MainActivity stops reopening the wizard,
 * and finishes StartActivity.
 */
package com.jb.zerocontacts.main;

import android.view.View;

import com.jb.zerosms.device.ServerConfig;
import com.jb.zerosms.preference.PreferenceStore;

/**
 *
 *  安装完成后的点击监听器
 */
class SetupFinishListener implements View.OnClickListener{
    final StartActivity activity;
    SetupFinishListener(StartActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        PreferenceStore ps = PreferenceStore.getInstance(activity);
        ps.putString("pref_key_first_setup_wizard", "false");
        ps.putInt("pref_key_current_setup_version", ServerConfig.getSetupVersion());
        ps.commit(activity);
        WizardFlag.setWizardIdle(true);// 结束
        activity.finish();
    }

}
