/*
 * Carries a finished language download back to the settings screen. The result is posted to the
 * activity's static handler, which clears the downloading flag and redraws the list. It then
 * either switches to the language through checkLanguage or shows a failure toast.
 */
package com.jb.zerosms.language;

import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.jb.zerosms.R;

/**
 * Told on the download thread when a language pack has arrived; on the UI thread it switches to the
 * language, or says the download failed.
 */
class LanguageDownloadListener implements DownloadListener {

	private final LanguageSettingsActivity activity;
	private final LanguageItem item;
	private final int index;

	LanguageDownloadListener(LanguageSettingsActivity activity, LanguageItem item, int index) {
		this.activity = activity;
		this.item = item;
		this.index = index;
	}

	@Override
	public void onResult(final boolean result) {
		LanguageSettingsActivity.handler.post(new Runnable() {
			@Override
			public void run() {
				item.setDownloading(false);
				ListView listView = (ListView) activity.findViewById(R.id.lv_languages);
				((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
				// The item is marked before checkLanguage sees it; that flag is also what the
				// adapter reads to enable the row's radio button.
				if (result) {
					item.setNeedsDownload(true);
					activity.checkLanguage(item, index);
				} else {
					Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
