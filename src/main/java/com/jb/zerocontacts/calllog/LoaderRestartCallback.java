/*
 * When location data finishes loading, restarts loader 0 with the fragment as its callbacks, so
 * the fragment's data is loaded again.
 */
package com.jb.zerocontacts.calllog;

import com.jb.zerocontacts.location.LocationLoadListener;

class LoaderRestartCallback implements LocationLoadListener {
    final RecentCallsFragment fragment;

    LoaderRestartCallback(RecentCallsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationLoaded() {
        fragment.getLoaderManager().restartLoader(0, null, fragment);
    }
}
