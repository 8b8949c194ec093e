/*
 * Settings screen that lists languages and lets the user download or switch to one. On resume it
 * builds the list from the stored server entries, with English inserted at index 0, or from
 * bundled resource arrays when none are stored. Each item is flagged by whether its file exists
 * locally, whether it is in use and whether its download is pending. A tap either starts a
 * download through LanguageDownloader or stores the choice and restarts the app so the new
 * language loads.
 */
package com.jb.zerosms.language;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ScrollView;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.R;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.common.network.NetworkUtils;
import com.jb.zerosms.gosmscom.GoSmsActivity;
import com.jb.zerosms.modules.lang.resource.LanguageManager;
import com.jb.zerosms.modules.lang.prefs.LanguageHelper;
import com.jb.zerosms.ui.helper.DialogUtils;
import com.jb.zerosms.util.ActionUtils;
import com.jb.zerosms.util.FileUtil;
import com.jb.zerosms.util.Loger;

import java.util.ArrayList;
import java.util.List;

public class LanguageSettingsActivity extends GoSmsActivity implements OnClickListener, OnItemClickListener{
         
	/**
	 * Preference key under which the engine stores the download URL prefix sent by the server.
	 */
	public static final String LANGUAGE_URL_PRE = "url_pre";
	
	/**
	 * Static handler, created when the class is first initialised and bound to that thread's
	 * looper.
	 */
	static Handler handler = new Handler();
	private View translationButton;
	private ListView listView;
	private ScrollView scrollView;
	
	private LanguageAdapter adapter;
	/**
	 * Read once in onCreate. It stays null until a server response has stored a prefix, which
	 * disables both downloads and pending-state checks.
	 */
	private String serverUrlPrefix = null;
	
	private List languages;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.languagesettingslayout);
		serverUrlPrefix = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(LANGUAGE_URL_PRE, null);
		initViews();
	}
	
	private void initViews(){
		translationButton = findViewById(R.id.btn_translation);
		translationButton.setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.lv_languages);
		listView.setOnItemClickListener(this);
        adapter = new LanguageAdapter(this);
		listView.setAdapter(adapter);
		
		scrollView = (ScrollView)findViewById(R.id.sv_main_container);
		scrollView.smoothScrollTo(0, 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_translation:
				BackgroundUploader.logEvent("lang_translation", null);
				openUrl("http://translate.example/");
				break;
		}
	}
	
	
	/**
	 * Does nothing for an out-of-range index or when no URL prefix is known, and only shows a
	 * dialog when there is no network. Otherwise the item is marked as downloading and the adapter
	 * is refreshed, so onItemClick ignores further taps on it.
	 */
	private void downloadLanguage(int index){
		boolean exeFlag = NetworkUtils.isNetworkAvailable(getApplicationContext());
    	if (exeFlag) {
    		if(index < languages.size()){
    			BackgroundUploader.logEvent("language_download", null);
    			final LanguageItem customItem = (LanguageItem)languages.get(index);
    			String key = customItem.getLocale().toString();
    			String fileName = ActionUtils.toLocaleFileName(key);
    			if (serverUrlPrefix != null) {
	    			LanguageDownloader.getInstance().download(serverUrlPrefix + fileName, 
	    					new LanguageDownloadListener(this, customItem, index));
	    			
	    			customItem.setDownloading(true);
	    			adapter.setItems(languages);
	    			BackgroundUploader.logEvent(fileName, null);
    			}
    		}
		} else {
			DialogUtils.showResourceDialog(this, R.string.missed_msg, 
					R.string.connected_network, null);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadLanguageList();
	}
	
	/**
	 * Falls back to the resource list when the database has no entries, such as before the first
	 * successful server response.
	 */
	private void loadLanguageList(){
		languages = getLanguagesFromDB();
		if(languages == null || languages.size() == 0){
			languages = defaultLanguages();
		}
		adapter.setItems(languages);
	}
	
	/**
	 * Switches only to a different locale, and only when its file exists or its index is 0 and it
	 * is not already marked up to date. The item's version is stored first, so a later
	 * parseLanguages sees no newer version for it unless the server sends one.
	 */
	final void checkLanguage(LanguageItem languageItem, int index){
		String itemLocale = languageItem.getLocale().toString();
		String currentLanguage = LanguageHelper.getInstance(LanguageSettingsActivity.this).getCurrentLanguage();
		String itemFileName = ActionUtils.toLocaleFileName(itemLocale);
		boolean fileExists = FileUtil.exists(FileUtil.getZeroDialerDir("language") + "/" + itemFileName);
		if(!itemLocale.equals(currentLanguage)){
			if((index < 1 || fileExists) && !languageItem.isUpToDate()){
				LanguageHelper.getInstance(LanguageSettingsActivity.this).setValue("key_language_version", 
						String.valueOf(languageItem.getVersion()));
				switchLanguage(languageItem.getLocale().toString());
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView adaptertView, View view, int position, long id) {
		// A true needsDownload means the file is available, so the tap tries to switch; otherwise
		// it starts a download. Items already downloading ignore taps.
		if(position < languages.size()){
			LanguageItem customItem = (LanguageItem)languages.get(position);
			if(customItem.isNeedsDownload()){
				if(!customItem.isDownloading()){
					checkLanguage(customItem, position);
				}
			}else{
				if(!customItem.isDownloading()){
					downloadLanguage(position);
				}
			}
		}
	}
	
	/**
	 * Saves the chosen locale, reloads the language resources, logs the choice and then restarts
	 * the app's processes.
	 */
	private void switchLanguage(String language){
		BackgroundUploader.logEvent("lang_select", null);
		LanguageHelper.getInstance(LanguageSettingsActivity.this).setValue("pref_key_setting_zerosmslanguage", language);
		LanguageManager.reload();
		BackgroundUploader.logEvent("lan_use_" + language, null);
		restartPackage();
	}
	
	/**
	 * If no activity can handle the VIEW intent, the failure is silently ignored.
	 */
	private void openUrl(String url){
		Intent intent = new Intent("android.intent.action.VIEW");   
		intent.setData(Uri.parse(url));  
		try {  
		    startActivity(intent);  
		} catch (ActivityNotFoundException e) {

		}
	}
	
	/**
	 * Builds items from the bundled name and locale arrays, which are read pairwise by position.
	 */
	private List defaultLanguages(){
		List languages = new ArrayList();
		String[] names = getResources().getStringArray(R.array.language_name);
		String[] locales = getResources().getStringArray(R.array.language_locale);
		String current = LanguageHelper.getInstance(this).getCurrentLanguage();
		// Marks the current locale's position as up to date, falling back to 0 when the locale is
		// unknown or its file is missing; for example, a current locale at position 3 with no file
		// marks position 0.
		int index = findIndexOfValue(current, locales);
		String fileName = ActionUtils.toLocaleFileName(current);
		boolean fileExist = FileUtil.exists(FileUtil.getZeroDialerDir("language") + "/" + fileName);
		if(!fileExist && index >= 1){
			index = 0;
		}
		if(names != null && locales != null){
			for (int i = 0; i < names.length; i++) {
				LanguageItem customItem = new LanguageItem();
				customItem.setIndex(i);
				customItem.setName(names[i]);
				customItem.setLocale(locales[i]);
				if(i == index){
					customItem.setUpToDate(true);
				}else{
					customItem.setUpToDate(false);
				}
				String localeFileName = ActionUtils.toLocaleFileName(locales[i].toString());
				if(!FileUtil.exists(FileUtil.getZeroDialerDir("language") + "/" + localeFileName)){
					// Position 0 is always selectable without a file; other positions become
					// selectable only once their file exists.
					if(i<1){
						customItem.setNeedsDownload(true);
					}else{
						customItem.setNeedsDownload(false);
					}
				}else{
					customItem.setNeedsDownload(true);
				}
				languages.add(customItem);
			}
		}
		return languages;
	}
	
	/**
	 * Returns null when the table is empty, so the caller uses the defaults. Server entries are
	 * renumbered 1 to n in list order and English is inserted at 0, so each index equals its list
	 * position, which the up-to-date mark below relies on.
	 */
	public List getLanguagesFromDB(){
		List lanArrayList = LanguageDataEngine.getInstance().loadLanguages();
		if(lanArrayList == null || lanArrayList.size() == 0){
			return null;
		}

        //需要加入 English 自带语言

        for (int i = 0; i < lanArrayList.size(); i++) {
            LanguageItem item = (LanguageItem) lanArrayList.get(i);
            item.setIndex(i + 1);
        }

        LanguageItem englishItem = new LanguageItem();
        englishItem.setIndex(0);
        englishItem.setName("English");
        englishItem.setLocale("en");

        lanArrayList.add(0, englishItem);
		String current = LanguageHelper.getInstance(this).getCurrentLanguage();
		
		int index = 0;
		
		for(int j = 0; j<lanArrayList.size(); j++){
			LanguageItem customItem = (LanguageItem)lanArrayList.get(j);
			// Remembers the current locale's index for the up-to-date mark, reset to 0 if its file
			// is missing; if no entry matches, English stays marked.
			if(customItem.getLocale().equals(current)){
				index = customItem.getIndex();
				String fileName = ActionUtils.toLocaleFileName(current);                   
	    		    boolean fileExist = FileUtil.exists(FileUtil.getZeroDialerDir("language") + "/" + fileName);
	    		    if(!fileExist && index >= 1){
	    		    	index = 0;
	    		    }
			}
			String locale = customItem.getLocale();
			String localeFileName = ActionUtils.toLocaleFileName(locale);
			if(!FileUtil.exists(FileUtil.getZeroDialerDir("language") + "/" + localeFileName)){
				if(customItem.getIndex() < 1){
					customItem.setNeedsDownload(true);
				}else{
					customItem.setNeedsDownload(false);
				}
			}else{
				customItem.setNeedsDownload(true);
			}
			// Restores the downloading flag from the downloader's pending map, so a download
			// started before the screen was recreated still blocks taps.
			if (serverUrlPrefix != null) {
				customItem.setDownloading(LanguageDownloader.getInstance().isDownloadPending(serverUrlPrefix + localeFileName));
			}
		}
		((LanguageItem) lanArrayList.get(index)).setUpToDate(true);
		return lanArrayList;
	}
	
	/**
	 * Searches from the end, so with duplicates the last match wins; no match or null input
	 * returns 0, the first entry.
	 */
	public int findIndexOfValue(String value, CharSequence[] values) {
		if (value != null && values != null) {
			for (int i = values.length - 1; i >= 0; i--) {
				if (values[i].equals(value)) {
					return i;
				}
			}
		}
		return 0;
	}
	/**
	 * Kills the separate contact process first and then stops the app itself; any exception is
	 * swallowed.
	 */
	public void restartPackage() {
        try {
            if (Loger.isD()) {
                Loger.i("LangSettings", "restartPackage");
            }
            killContactProcess();
            if (Loger.isD()) {
                Loger.i("LangSettings", "killBrothers");
            }
            MmsApp.stop(false);
        } catch (Exception stopPackagefail) {
        }
    }
	/**
	 * Kills only the first running process whose name matches exactly; a null process list does
	 * nothing.
	 */
	private void killContactProcess() {
	    ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    List<RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
	    if (appProcesses != null) {
	        for (RunningAppProcessInfo appProcess : appProcesses) {
	            String processName = appProcess.processName;
	            if (processName != null && processName.equals("com.jb.zerosms:contact")) {
	            	Process.killProcess(appProcess.pid);
	                break;
	            }
	        }
	    }
	}
}
