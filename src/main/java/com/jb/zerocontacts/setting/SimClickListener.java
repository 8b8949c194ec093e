/*
 * Handles a tap on the SIM import entry by reading the SIM state from TelephonyManager and showing
 * a dialog through showSimStateDialog, with its own message and state code for unknown, absent or
 * ready. Any other SIM state shows no dialog. Every tap is logged.
 */
package com.jb.zerocontacts.setting;

import android.content.Context;
import android.preference.Preference;
import android.telephony.TelephonyManager;

import com.jb.zerodialer.R;
import com.jb.zerosms.background.pro.BackgroundUploader;

class SimClickListener implements Preference.OnPreferenceClickListener {

    final ContactSetPreference preference;

    SimClickListener(ContactSetPreference pref) {
        preference = pref;
    }

    @Override
    public boolean onPreferenceClick(Preference p) {
        TelephonyManager tm = (TelephonyManager) preference.getBaseContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        if (simState == TelephonyManager.SIM_STATE_UNKNOWN) { // 未知状态
            preference.showSimStateDialog(R.string.import_from_sim, R.string.fail_reason_sim_state_unknown, 0);
        } else if (simState == TelephonyManager.SIM_STATE_ABSENT) {
            // 无SIM卡状态
            preference.showSimStateDialog(R.string.import_from_sim, R.string.fail_reason_sim_state_absent, 1);
        } else if (simState == TelephonyManager.SIM_STATE_READY) {
            // If the ready-state dialog fails to show, the error is only printed, so the tap is
            // still logged below.
            try {
                preference.showSimStateDialog(R.string.import_from_sim, R.string.sim_tips, 5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        BackgroundUploader.logEvent("key_input_sim", null);
        // Returning false leaves the click unconsumed; ContactSetPreference attaches no intent to
        // this entry, so nothing else starts.
        return false;
    }
}
