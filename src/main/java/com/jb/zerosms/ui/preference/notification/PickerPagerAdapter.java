/*
 * Supplies a ViewPager with pages from a fixed list of prebuilt views. Each view is added when
 * shown and removed when dropped, and it serves as its own key, so isViewFromObject is identity.
 * The list is held, not copied.
 */
package com.jb.zerosms.ui.preference.notification;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the picker: a fixed list of views, each added to the pager while it is shown.
 */
class PickerPagerAdapter extends PagerAdapter {
    private final List pages;

    PickerPagerAdapter(List pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = (View) pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
