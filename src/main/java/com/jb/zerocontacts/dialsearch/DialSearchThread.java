/*
 * Runs dial-pad searches on a background thread. Each pass blocks until the static
 * MainState.searchKey differs from the last key searched. It then queries the contact searcher,
 * expands the hits into one row per name and number while dropping repeats, and sorts them by
 * rank. The list goes into MainState.items, and a search-end intent is broadcast once it is there.
 * wait only returns after a notify, an interrupt or a spurious wakeup, so a caller must set the
 * key and notify this object's monitor to start a pass.
 */
package com.jb.zerocontacts.dialsearch;

import android.content.Intent;

import com.jb.zerocontacts.contact.RawContact;
import com.jb.zerocontacts.contact.DataItem;
import com.jb.zerocontacts.main.CallDataManager;
import com.jb.zerocontacts.main.state.MainState;
import com.jb.zerocontacts.search.ContactSearcher;
import com.jb.zerocontacts.search.IndexRange;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.util.Loger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class DialSearchThread extends Thread {

	private static final String TAG = "DialSearchThread";

	private static final String ACTION_DIAL_SEARCH_END = "ACTION_DIAL_SEARCH_END";

	/**
	 * Size of the last published list: -1 when an empty key produced null, and 0 when a search
	 * found nothing, which lets a longer key skip searching.
	 */
	private int lastResultSize = -1;
	/**
	 * Key of the last completed search or sub-key publish; null until the first pass finishes.
	 */
	private String lastKey = null;

	private Comparator comparator = null;

	public DialSearchThread() {
	}

	/**
	 * Set through setSearchPending and cleared after each pass of the loop that ends without an
	 * exception.
	 */
	private boolean searchPending = false;

	ArrayList results = null;

	public void run() {
		super.run();
		int runCount = 0;
		while (true) {
			try {
				if (Loger.isD()) {
					Loger.d(TAG, "DialSearchThread.run() lastKey:" + lastKey
							+ " searchKey:" + MainState.searchKey + " :"
							+ runCount);
				}
				runCount++;

				// Blocks while there is no key yet or the key is unchanged. After waking, the key
				// is not checked again, so the pass runs even if it is still the same.
				synchronized (this) {
					if ((isAlive() && (MainState.searchKey == null || lastKey == null))
							|| MainState.searchKey.equals(lastKey)) {
						if (Loger.isD()) {
							Loger.d(TAG, "DialSearchThread.run() lastKey:"
									+ lastKey + " searchKey:"
									+ MainState.searchKey + " :"
									+ ("wait start"));
						}
						wait();
						if (Loger.isD()) {
							Loger.d(TAG, "DialSearchThread.run() lastKey:"
									+ lastKey + " searchKey:"
									+ MainState.searchKey + " :" + ("wait end"));
						}
					}
				}
				if (Loger.isD()) {
					Loger.d(TAG, "DialSearchThread.run() lastKey:" + lastKey
							+ " searchKey:" + MainState.searchKey + " run...");
				}
				if (comparator == null) {
					comparator = new SearchResultNameComparator(this);
				}
				
				if (lastKey == null || lastKey.length() == 0 ) {//第一次搜索
					doSearch();
				} else {//判断是否新的搜索关键字开始搜索
					if (!lastKey.equals(MainState.searchKey)) {

						// When the new key extends the previous one and that key found nothing,
						// nothing is searched. For example, if '12' gave 0 hits, '123' only
						// republishes, and the old empty list stays in MainState.items.
						if (MainState.searchKey.startsWith(lastKey)) {// 如果是子关键字并且上次查找结果为0，不需要重新搜索
							if (lastResultSize == 0) {// 只发送搜索结束消息
								if (Loger.isD())
									Loger.d(TAG,
											"SubKey NotResult,Not Need ReSearch");
								publishSubKeyResult();
							} else
								doSearch();
						} else {// 重新搜索
							doSearch();
						}
					} else {
						// 可能数据已变化（总是触发）
						if (Loger.isD()) {
							Loger.d(TAG, "mLastSearchResultSize:"
									+ lastResultSize + " searchAvaileable:"
									+ CallDataManager.getInstance().hasCache());
						}

						// Both branches search again, so an unchanged key always re-queries and
						// picks up contact data that changed since the last pass.
						if (lastResultSize == 0
								&& CallDataManager.getInstance().hasCache()) {// 搜索结果为空
							doSearch();
						} else {
							doSearch();
						}
					}
				}
				searchPending = false;// 搜索结束
			} catch (Exception e) {
				// An exception in a pass is printed and the loop carries on, so one bad pass does
				// not end the thread.
				e.printStackTrace();
			}

		}
	}
	public void setSearchPending() {
		searchPending = true;
	}
	/**
	 * Records the key first. It stores the list, sets lastResultSize to its size or to -1 for
	 * null, then broadcasts so listeners read the new items.
	 */
	private void doSearch() {
		lastKey = MainState.searchKey;
		if (Loger.isD())
			Loger.d(TAG, "dosearch() mLastSearchKey:" + lastKey);
		MainState.items = search(lastKey);
		lastResultSize = MainState.items == null ? -1 : MainState.items.size();
		 Intent intent = new Intent(ACTION_DIAL_SEARCH_END);
		 MmsApp.getApplication().sendBroadcast(intent);
	}

	/**
	 * Only moves lastKey forward and broadcasts; MainState.items and lastResultSize keep the
	 * previous empty result.
	 */
	private void publishSubKeyResult() {
		lastKey = MainState.searchKey;
		 Intent intent = new Intent(ACTION_DIAL_SEARCH_END);
		 MmsApp.getApplication().sendBroadcast(intent);
	}

	/**
	 * Returns null for a null or empty key. Hits with extras yield rows keyed by name and number.
	 * Hits with sparse values yield one SIM-mode row per matched phone, and the combined list is
	 * sorted by rank.
	 */
	public ArrayList search(String key) {
		ArrayList newResults = new ArrayList();
		if (key == null || key.length() == 0) {
			newResults = null;
		} else {
			if (Loger.isD())
				Loger.d(TAG, "Search Key:" + key);
			ArrayList resultContacts = ContactSearcher.getInstance().search(key, MainState.flag);
			newResults = new ArrayList();

			// Holds 'name&number' strings across all hits, so once 'Ann&555' is seen, a later
			// contact named Ann with number 555 adds no row.
			HashSet ids = new HashSet();
			StringBuilder sb = new StringBuilder();
			for (RawContact resultContact : (ArrayList<RawContact>) resultContacts) {
				if (resultContact.extras != null
						&& resultContact.extras.size() > 0) {
					int infoSize = resultContact.phones.size();
					// With exactly one number, the original contact object itself becomes the row.
					if (infoSize == 1) {//单一邮件或者单一号码
						sb.setLength(0);
						sb.append(resultContact.name.value).append("&")
								.append(((DataItem) resultContact.phones.get(0)).value);
						String idstr = sb.toString();
						if (!ids.contains(idstr)) {
							ids.add(idstr);
							newResults.add(resultContact);
						}
						
					
					}else{//多个邮件或者号码
						// With several numbers, each unseen one becomes a copy holding only that
						// number and the first extra. With no numbers, this loop adds nothing.
						for (int i = 0; i < infoSize; i++) {
							sb.setLength(0);
							sb.append(resultContact.name.value).append("&")
									.append(((DataItem) resultContact.phones.get(i)).value);
							String idstr = sb.toString();
							if (!ids.contains(idstr)) {
								ids.add(idstr);
								
								RawContact newContact = new RawContact();
								newContact.version = RawContact.MODE_LOCAL;
								newContact.hidden = true;
								newContact.name = resultContact.name;
								newContact.primaryPhone = resultContact.primaryPhone;
								newContact.addPhone((DataItem) resultContact.phones
										.get(i));
								newContact.extras = new ArrayList();
								newContact.extras
										.add(resultContact.extras.get(0));
								newContact.id = resultContact.id;
								newContact.timestamp = resultContact.timestamp;
								newContact.deleted = false;
								newContact.sortKey = resultContact.sortKey;
								newResults.add(newContact);
							}
						}
					}
					 
					
                     
				}

				
				if (resultContact.sparseValues != null
						&& resultContact.sparseValues.size() > 0) {
					int infoSize = resultContact.phones.size();
					for (int i = 0; i < infoSize; i++) {
						// Only phones whose index has a sparse-value entry become rows, and these
						// rows are not checked against the id set.
						if (resultContact.sparseValues.get(i) != null) {

							RawContact newContact = new RawContact();
							newContact.version = RawContact.MODE_SIM;
							newContact.hidden = false;
							newContact.name = resultContact.name;
							// The row shares the source phone object, so the sortIndex and flags
							// set below are written into the original phone as well.
							newContact.primaryPhone = (DataItem) resultContact.phones
									.get(i);
							newContact.id = resultContact.id;
							newContact.timestamp = resultContact.timestamp;
							newContact.deleted = true;
							newContact.primaryPhone.sortIndex = ((IndexRange) resultContact.sparseValues
									.get(i)).start;
							newContact.primaryPhone.flags = ((IndexRange) resultContact.sparseValues
									.get(i)).end;
							// Rank grows with the range start and the source mode. SIM start 2
							// gives (2+1)*1000000 = 3000000, while server start 2 gives 150000000.
							// Other modes get no sortKey assignment here.
							if (resultContact.version == RawContact.MODE_SIM) {

								newContact.sortKey = (((IndexRange) resultContact.sparseValues
										.get(i)).start + 1) * 1000000;
							} else if (resultContact.version == RawContact.MODE_SERVER) {

								newContact.sortKey = (((IndexRange) resultContact.sparseValues
										.get(i)).start + 1) * 50000000;
							}
							newResults.add(newContact);

						}
					}
				}
			}
			Collections.sort(newResults, new SearchResultRankComparator(this));
		}
		return newResults;

	}
}
