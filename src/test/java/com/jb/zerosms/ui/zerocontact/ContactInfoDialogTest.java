/*
 * Checks that ContactInfoDialog, shown over a plain activity, closes when its OK button is
 * clicked.
 */
package com.jb.zerosms.ui.zerocontact;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jb.zerosms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoDialogTest {

    @Test
    public void okButtonClosesTheTip() {
        // A bare Activity taken through setup gives the dialog a window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactInfoDialog dialog = new ContactInfoDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.okButton).performClick();
        assertFalse(dialog.isShowing());
    }
}
