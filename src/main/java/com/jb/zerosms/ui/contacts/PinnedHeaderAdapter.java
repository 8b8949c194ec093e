package com.jb.zerosms.ui.contacts;

import android.view.View;

/**
 * Supplies the pinned header state and content for PinnedHeaderListView, using positions with list
 * headers excluded.
 */
public interface PinnedHeaderAdapter {

    /**
     * Computes the desired state of the pinned header for the given position of the first visible list item.
     * 0 means gone, 1 visible and 2 pushed up by the next section.
     */
    int getHeaderState(int position);

    /**
     * Configures the pinned header view to match the first visible list item.
     *
     * @param header The pinned header view.
     * @param position The current position of the header.
     */
    void configureHeader(View header, int position);

}
