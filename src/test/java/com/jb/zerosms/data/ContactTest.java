/*
 * Checks number lookup in Contact and its change listeners. A formatted number resolves to the
 * fixture contact with its label and id. A listener is then told twice, once for another contact
 * looked up afterwards and once for bob's photo.
 */
package com.jb.zerosms.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.jb.zerosms.contact.ContactsFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Test
    public void aNumberGivesItsContactAndTheListenersHearWhenItAndItsPhotoHaveLoaded() throws Exception {
        ContactsFixture.fill();
        Contact bob = Contact.getContact("555-0101", true);
        assertEquals("Bob", bob.getDisplayName());
        assertEquals("Mobile", bob.label);
        assertEquals(ContactsFixture.bob, bob.getPersonId());

        // Counts down once per onContactChanged, and two calls are expected within five seconds.
        final CountDownLatch told = new CountDownLatch(2);
        Contact.addContactListener(new ContactListener() {
            @Override
            public void onContactChanged(Contact contact) {
                told.countDown();
            }
        });
        Contact alice = Contact.getContact("555 0199", false);
        Drawable none = new ColorDrawable();
        // The first avatar request returns the given default, but the later one, made after the
        // listeners were told, must not.
        assertEquals(none, bob.getAvatar(RuntimeEnvironment.getApplication(), none));
        assertTrue(told.await(5, TimeUnit.SECONDS));
        assertEquals("Alice", alice.getDisplayName());
        assertNotSame(none, bob.getAvatar(RuntimeEnvironment.getApplication(), none));
    }
}
