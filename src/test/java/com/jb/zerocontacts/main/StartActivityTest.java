/*
 * Checks the first run of the dialer. Launching MainActivity starts StartActivity, whose Next
 * button stays disabled until the agreement box is checked. Pressing Next then finishes the wizard
 * and records both the setup flag and the acceptance of the terms. A second launch must start no
 * activity.
 */
package com.jb.zerocontacts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.jb.zerodialer.R;
import com.jb.zerodialer.Start;
import com.jb.zerodialer.StandIns;
import com.jb.zerosms.preference.PreferenceStore;
import com.jb.zerosms.util.TermsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void firstRunShowsTheWizardUntilItsTermsAreAgreedAndNextIsPressed() throws Exception {
        // Providers are registered before launch so that the app's startup code finds them.
        StandIns.register();
        MainActivity main = (MainActivity) Start.launch(null);
        Intent wizard = shadowOf(main).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), wizard.getComponent().getClassName());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, wizard).setup().get();
        Button next = (Button) start.findViewById(R.id.btn_next);
        // Next is disabled until the terms box is ticked.
        assertFalse(next.isEnabled());
        start.findViewById(R.id.agreement_text).performClick();
        // Tapping the agreement text opens the English service-terms URL as intent data.
        assertEquals(Uri.parse(TermsHelper.serviceTermsUrlEn), shadowOf(start).getNextStartedActivity().getData());
        start.findViewById(R.id.agreed_box).performClick();
        assertTrue(next.isEnabled());
        next.performClick();
        assertTrue(start.isFinishing());
        // The flag is stored as the string "false". The default "true" would show up here if
        // nothing had been written.
        assertEquals("false", PreferenceStore.getInstance(start).getString("pref_key_first_setup_wizard", "true"));
        assertTrue(TermsHelper.isTermsAccepted(RuntimeEnvironment.getApplication()));

        MainActivity again = (MainActivity) Start.launch(null);
        // With the flag and acceptance saved, a second launch starts nothing, so no wizard
        // appears.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
