package com.jb.zerodialer;

import android.content.ContentResolver;
import android.content.SyncAdapterType;
import android.content.SyncStatusObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Stands in for the system's sync manager, which Robolectric's content resolver lacks: sync status
 * listeners are accepted and handed back as their own handle, and the sync adapter types are none
 * unless a test sets some.
 */
@Implements(ContentResolver.class)
public class SyncStatusShadow extends ShadowContentResolver {

    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        // The callback is never called here, whereas Android calls it whenever the sync status
        // changes.
        return callback;
    }

    @Implementation
    protected static SyncAdapterType[] getSyncAdapterTypes() {
        SyncAdapterType[] types = ShadowContentResolver.getSyncAdapterTypes();
        return types == null ? new SyncAdapterType[0] : types;
    }
}
