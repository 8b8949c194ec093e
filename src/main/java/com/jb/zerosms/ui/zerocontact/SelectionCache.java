package com.jb.zerosms.ui.zerocontact;

import com.jb.zerosms.ui.zerocontact.data.ContactAccountData;

import java.util.ArrayList;

/**
 * Process-wide holder of the selection caches and a log of added names, created lazily by
 * getInstance.
 */
public class SelectionCache {
	private static SelectionCache instance;
	private ArrayList names = new ArrayList();
	private ContactAccountData primaryCache = ContactAccountData
			.getInstance("cache2");
	private ContactAccountData secondaryCache = ContactAccountData
			.getInstance("cache4");
	private StringBuilder log;

	/**
	 * Both caches are cleared on creation so no earlier selection survives.
	 */
	public SelectionCache() {
		primaryCache.clear();
		secondaryCache.clear();
	}

	public static synchronized SelectionCache getInstance() {
		if (instance == null) {
			instance = new SelectionCache();
		}
		return instance;
	}

	// Only the types 1 and 2 have a cache; any other type yields null.
	public ContactAccountData getCache(int i) {
		ContactAccountData cache = null;
		switch (i) {
		case 1:
			cache = this.primaryCache;
			break;
		case 2:
			cache = this.secondaryCache;
			break;
		}
		return cache;
	}

	public void addEntry(String entry, String line) {
		if (log == null) {
			log = new StringBuilder();
		}
		if (entry != null) {
			names.add(entry);
			// Each entry adds one "line:entry" row to the log, e.g. "3:Ann" plus a newline.
			log.append(line).append(":").append(entry + "\n");
		}
	}

	public void removeEntry(String entry, String line) {
		if (log == null) {
			log = new StringBuilder();
		}
		if (entry != null) {
			names.remove(entry);
			String logEntry = line + ":" + entry + "\n";
			String oldLog = log.toString();
			// Every identical row is removed at once, though names.remove drops only the first
			// matching name.
			String newLog = oldLog.replace(logEntry, "");
			log = new StringBuilder();
			log.append(newLog);
		}
	}

	public ArrayList getNames() {
		return names;
	}

	/**
	 * Returns an empty string if no entry was added or removed since creation or the last reset,
	 * because log is still null then.
	 */
	public String getLog() {
		return log == null ? "" : log.toString();
	}

	public void reset() {
		primaryCache.clear();
		secondaryCache.clear();
		names.clear();
		log = null;
	}
}
