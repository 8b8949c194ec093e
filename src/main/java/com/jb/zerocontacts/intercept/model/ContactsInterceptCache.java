/*
 * Keeps in-memory copies of the intercept number and tag tables so that lookups avoid the
 * database. create() must run first: it loads every stored number once, sorts each into exact,
 * stranger, white-prefix or black-prefix maps by category bits, and loads tags keyed by mark type.
 * Later add and delete calls keep the maps in step with database edits made elsewhere. Query
 * methods read the maps by exact key or by prefix scan. The maps are plain HashMaps with no
 * locking outside create().
 */
package com.jb.zerocontacts.intercept.model;

import android.text.TextUtils;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.util.Loger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ContactsInterceptCache {

	private static ContactsInterceptCache instance ;
	
	private volatile boolean isInited = false;
	
	private HashMap phoneCache ;
	
	private HashMap strangerCache ;
	
	private HashMap whitesPrefixCache ;
	
	private HashMap blacksPrefixCache ;
	
	/**
	 * LinkedHashMap keeps tags in load order, keyed by mark type, so a later tag with the same
	 * type replaces the earlier one.
	 */
	private LinkedHashMap mTagsCache;
	
	private ContactsInterceptCache(){
		phoneCache = new HashMap();
		strangerCache = new HashMap();
		whitesPrefixCache = new HashMap();
		blacksPrefixCache = new HashMap();
		mTagsCache = new LinkedHashMap();
		if(Loger.isD()){
			Loger.e("intercept contacts cache=>", "constructor");
		}
	}
	
	public static ContactsInterceptCache instance(){
		if(instance==null){
			synchronized (ContactsInterceptCache.class) {
				if(instance==null){
					instance = new ContactsInterceptCache();
				}
			}
		}
		return instance;
	}
	
	private void init(){
		List<PhoneNumEntry> lists = (List<PhoneNumEntry>) InterceptDBOpenHelper.getInstance(
				MmsApp.getApplication()).getAllNumbers();
		if(lists!=null && lists.size()>0){
			int size = lists.size();
			for(int i=0; i < size; i++){
				PhoneNumEntry phoneNumEntry = lists.get(i);
				// Routing example: category 3 goes to phoneCache, and so does category 2 with the
				// intercept flag. Category 2 without the flag goes to strangerCache, 1 to the
				// white prefixes and 0 to the black prefixes. Entries with a null category are
				// skipped.
				if(phoneNumEntry!=null && phoneNumEntry.get_category()!=null 
						&& ((phoneNumEntry.get_category() & 2)==0 
						|| (phoneNumEntry.get_category() & 1)!=0
						|| phoneNumEntry.get_isIntercept())){
					if((phoneNumEntry.get_category() & 2)!=0){
						phoneCache.put(phoneNumEntry.get_phoneNumber(), phoneNumEntry);
					}else if((phoneNumEntry.get_category() & 1)!=0){
						whitesPrefixCache.put(phoneNumEntry.get_phoneNumber(), phoneNumEntry);
					}else{
						blacksPrefixCache.put(phoneNumEntry.get_phoneNumber(), phoneNumEntry);
					}
					
				}else if(phoneNumEntry!=null && phoneNumEntry.get_category()!=null){
					strangerCache.put(phoneNumEntry.get_phoneNumber(), phoneNumEntry);
				}
				
			}
		}
		
		List<TagEntry> mTagsList = InterceptDBOpenHelper.getInstance(MmsApp.getApplication()).getAllTags();
		if(mTagsList != null && mTagsList.size() > 0) {
			int size = mTagsList.size();
			for(int i = 0; i < size; i++) {
				TagEntry tagEntry = mTagsList.get(i);
				if(tagEntry != null) {
					mTagsCache.put(tagEntry.get_markType(), tagEntry);
				}
			}
		}
	}
	
	/**
	 * Synchronized together with the flag so that concurrent first callers load the tables only
	 * once. Later calls return at once, so database changes made after that must reach the cache
	 * through the add and delete methods.
	 */
	public synchronized void create(){
		if(!isInited){
			this.init();
			isInited = true;
		}
	}
	
	/**
	 * Removes the number from all four number maps, so callers need not know which one holds it;
	 * tags are left as they are.
	 */
	public void deleteItemFromCache(String phoneNum){
		if(!TextUtils.isEmpty(phoneNum)){
			if(Loger.isD()) {
				Loger.e("ContactsInterceptCache delete====>", phoneNum + "");
				Loger.e("ContactsInterceptCache hashCode====>", phoneNum.hashCode() + "");
			}
			phoneCache.remove(phoneNum);
			whitesPrefixCache.remove(phoneNum);
			blacksPrefixCache.remove(phoneNum);
			strangerCache.remove(phoneNum);
		}
	}
	
	/**
	 * A number stays in at most one prefix map: adding it as white drops any black entry with the
	 * same key.
	 */
	public void addWhitesPrefix(PhoneNumEntry phoneNumEntry){
		if(phoneNumEntry!=null){
			if(blacksPrefixCache.get(phoneNumEntry.get_phoneNumber())!=null){
				blacksPrefixCache.remove(phoneNumEntry.get_phoneNumber());
			}
			whitesPrefixCache.put(phoneNumEntry.get_phoneNumber(), phoneNumEntry);
		}
	}
	
	public void addBlacksPrefix(PhoneNumEntry phoneNumEntry){
		if(phoneNumEntry!=null){
			if(whitesPrefixCache.get(phoneNumEntry.get_phoneNumber())!=null){
				whitesPrefixCache.remove(phoneNumEntry.get_phoneNumber());
			}
			blacksPrefixCache.put(phoneNumEntry.get_phoneNumber(), phoneNumEntry);
		}
	}
	
	public void addPhoneNum(PhoneNumEntry phoneNumEntry){
		if(phoneNumEntry!=null){
			if(Loger.isD()) {
				Loger.e("ContactsInterceptCache number====>", phoneNumEntry.get_phoneNumber() + "");
				Loger.e("ContactsInterceptCache hashCode====>", phoneNumEntry.get_phoneNumber().hashCode() + "");
				Loger.e("ContactsInterceptCache intercept====>", phoneNumEntry.get_isIntercept() + "");
			}
			// Unlike init, only bit 1 and the intercept flag decide here. An entry that is neither
			// white nor intercepted becomes a stranger and leaves phoneCache; any other entry
			// moves the other way, so the number sits in only one of the two maps.
			if((phoneNumEntry.get_category() & 1) == 0 && !phoneNumEntry.get_isIntercept()){
				//陌生人 只有不是拦截的才能放进来，其他过滤的都删掉
				strangerCache.put(phoneNumEntry.get_phoneNumber(), phoneNumEntry);
				if(Loger.isD()) {
					Loger.e("ContactsInterceptCache remove====>", phoneNumEntry.get_phoneNumber() + "");
				}
				phoneCache.remove(phoneNumEntry.get_phoneNumber());
			}else{
				if(Loger.isD()) {
					Loger.e("ContactsInterceptCache add====>", phoneNumEntry.get_phoneNumber() + "");
					Loger.e("ContactsInterceptCache intercept====>", phoneNumEntry.get_isIntercept() + "");
				}
				phoneCache.put(phoneNumEntry.get_phoneNumber(), phoneNumEntry);
				strangerCache.remove(phoneNumEntry.get_phoneNumber());
			}
			
		}
	}
	
	public void addTag(TagEntry tagEntry){
		if(tagEntry!=null){
			mTagsCache.put(tagEntry.get_markType(), tagEntry);
		}
	}
	
	/**
	 * Exact key match; strangerCache is checked first, so it wins when both maps hold the number.
	 */
	public PhoneNumEntry getPhoneNumEntry(String phoneNum){
		return (PhoneNumEntry) (strangerCache.get(phoneNum)!=null?strangerCache.get(phoneNum):phoneCache.get(phoneNum));
	}
	
	/**
	 * Linear scan of all white prefixes that returns true at the first stored number the input
	 * starts with, e.g. prefix 400 matches 4001234567.
	 */
	public boolean isPhoneNumComformToWhitesPrefix(String phoneNum){
		if(!TextUtils.isEmpty(phoneNum)){
			Iterator it = whitesPrefixCache.keySet().iterator();
			while(it.hasNext()){
				PhoneNumEntry entry = (PhoneNumEntry) whitesPrefixCache.get(it.next());
				if(phoneNum.startsWith(entry.get_phoneNumber())){
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isPhoneNumComformToBlacksPrefix(String phoneNum){
		if(!TextUtils.isEmpty(phoneNum)){
			Iterator it = blacksPrefixCache.keySet().iterator();
			while(it.hasNext()){
				PhoneNumEntry entry = (PhoneNumEntry) blacksPrefixCache.get(it.next());
				if(phoneNum.startsWith(entry.get_phoneNumber())){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Exact key lookup on the stored prefix, not a prefix match.
	 */
	public PhoneNumEntry getBlackPrefixPhoneNumEntry(String phoneNum){
		return TextUtils.isEmpty(phoneNum)?null:(PhoneNumEntry) blacksPrefixCache.get(phoneNum);
	}
	
	public PhoneNumEntry getWhitePrefixPhoneNumEntry(String phoneNum){
		return TextUtils.isEmpty(phoneNum)?null:(PhoneNumEntry) whitesPrefixCache.get(phoneNum);
	}
	
	/**
	 * Built from phoneCache only, keeping the entries whose category has bit 1 set.
	 */
	public List getAllWhitesNums(){
		List list = new ArrayList();
		Iterator it = phoneCache.keySet().iterator();
		while(it.hasNext()){
			PhoneNumEntry phoneNumEntry = (PhoneNumEntry) phoneCache.get(it.next());
			if(phoneNumEntry!=null && (phoneNumEntry.get_category() & 1)!=0){
				list.add(phoneNumEntry);
			}
		}
		return list;
	}
	
	public List getAllBlacksNums(){
		List list = new ArrayList();
		Iterator it = phoneCache.keySet().iterator();
		while(it.hasNext()){
			PhoneNumEntry phoneNumEntry = (PhoneNumEntry) phoneCache.get(it.next());
			// An entry counts as black when bit 1 is clear, or when its mark type is 1 or 5 even
			// with bit 1 set, so such an entry is returned by both list methods.
			if(phoneNumEntry!=null && ((phoneNumEntry.get_category() & 1)==0
					|| phoneNumEntry.get_markType() == 1
					|| phoneNumEntry.get_markType() == 5
					)){
				list.add(phoneNumEntry);
			}
		}
		
		return list;
	}
	
	/**
	 * Returns null when no tag with that mark type was loaded or added.
	 */
	public TagEntry getTagEntryByMarkType(int type) {
		return (TagEntry) mTagsCache.get(type);
	}
	
}
