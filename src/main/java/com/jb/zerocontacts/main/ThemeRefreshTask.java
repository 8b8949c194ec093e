/*
 * Runnable that MainActivity.onThemeChanged passes to runOnUiThread so refreshTabs redraws the tab
 * bar on the UI thread.
 */
package com.jb.zerocontacts.main;

/**
 * Theme refresh task
 *
 * @see MainActivity#onThemeChanged(String)
 */
class ThemeRefreshTask implements Runnable{
    final MainActivity activity;
    ThemeRefreshTask(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.refreshTabs();
    }
}
