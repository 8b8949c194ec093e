/*
 * Lazily created singleton exposing the locale codes from the language_locale string array
 * resource, loaded in the constructor and reloadable through loadLanguages.
 */
package com.jb.zerosms.language;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.R;

import java.util.Arrays;
import java.util.List;

public class LanguageNames{
	
	private static final String TAG = LanguageNames.class.getSimpleName();
	private List languages = null; 
	
	private static LanguageNames instance = null;
	
	private LanguageNames(){
		loadLanguages();
	}
	
	public synchronized static LanguageNames getInstance(){
		if(instance == null){
			instance = new LanguageNames();
		}
		return instance;
	}
	
	public void loadLanguages(){
		// Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
		languages = Arrays.asList(MmsApp.getApplication().getResources().getStringArray(R.array.language_locale));
	}
	
	public List getLanguages(){
		return languages;
	}
	
}
