package com.jb.zerosms.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.SparseArray;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.util.Loger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide cache of contact groups and their member contact ids, kept both as an ordered list
 * and as a lookup by group id truncated to int.
 */
public class GroupsDataCache {
	private static GroupsDataCache instance;
	private CopyOnWriteArrayList groups;
	ArrayList listeners;
	private GroupsDataCache.AsyncTaskHandler workerHandler;
	private Context context;
	private ContentResolver resolver;
	private Handler mainHandler;
	private SparseArray groupsById;
	public boolean loading;
	private boolean showNoPhone;

	private ArrayList pendingIds;
	private long maxGroupId;

	/**
	 * Reads the no-phone preference and starts a dedicated "group" looper thread that runs the
	 * delayed member add and remove requests.
	 */
	private GroupsDataCache() {
		showNoPhone = true;
		loading = false;
		maxGroupId = -1L;
		groups = new CopyOnWriteArrayList();
		listeners = new ArrayList();
		pendingIds = new ArrayList();
		context = MmsApp.getApplication();
		resolver = this.context.getContentResolver();
		mainHandler = new Handler(Looper.getMainLooper());
		// Overrides the default set two lines above, so every group created later starts with the
		// stored visibility.
		showNoPhone = Prefs.getCommonPreferences(context).getBoolean(
				"key_dial_show_no_phone", true);
		HandlerThread localHandlerThread = new HandlerThread("group");
		localHandlerThread.start();
		workerHandler = new GroupsDataCache.AsyncTaskHandler(this,
				localHandlerThread.getLooper());
	}

	public static synchronized GroupsDataCache getInstance() {
		if (instance == null)
			instance = new GroupsDataCache();
		return instance;
	}

	public static synchronized void init(Context context) {
		if (instance == null)
			instance = new GroupsDataCache();
	}

	public void setShowNoPhone(boolean showNoPhone) {
		this.showNoPhone = showNoPhone;
		for (Iterator localIterator = this.groups.iterator(); localIterator
				.hasNext();)
			((ContactIdGroup) localIterator.next()).phoneOnly = showNoPhone;
		notifyChanged(true);
	}

	public void addListener(GroupChangeListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
			listeners.add(listener);
		}
	}

	public void removeListener(GroupChangeListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Listener callbacks always run on the main looper, whichever thread changed the cache.
	 */
	public void notifyChanged(boolean notifyListeners) {
		mainHandler.post(new GroupsNotifyTask(this, notifyListeners));
	}

	/**
	 * Returns a snapshot copy; callers can change the result without touching the cache.
	 */
	public ArrayList getGroups() {
		ArrayList list = new ArrayList();
		if (this.groups != null) {
			try {
				for (int i = 0; i < this.groups.size(); i++)
					list.add(this.groups.get(i));
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * groupsById must exist before loadGroups, which indexes into it. The loading flag is only
	 * true after the first notification has been posted.
	 */
	public synchronized void reload() {
		if (this.groupsById == null)
			this.groupsById = new SparseArray();
		loading = false;
		loadGroups();
		loadGoogleGroup();
		notifyChanged(true);
		loading = true;
		loadMaxId();
	}

	/**
	 * Upserts groups by id and refreshes each group's members. Groups present on the previous load
	 * but missing now are dropped from both indexes.
	 */
	private void loadGroups() {
		Cursor localObject1 = null;
		try {
			String[] arrayOfString1 = new String[] { "_id", "title" };
			String str = "deleted = 0 AND title IS NOT NULL";
			Cursor localCursor = resolver.query(
					ContactsContract.Groups.CONTENT_URI, arrayOfString1, str,
					null, null);
			localObject1 = localCursor;
			ArrayList list = new ArrayList();
			while (localCursor.moveToNext()) {
				long groupId = localCursor.getLong(0);
				list.add(Long.valueOf(groupId));
				String name = localCursor.getString(1);
				// Groups whose title contains "My Contacts" are counted as seen but never cached.
				if ((name != null) && (name.contains("My Contacts")))
					continue;
				ContactIdGroup group = (ContactIdGroup) this.groupsById
						.get((int) groupId);
				if (group == null) {
					group = new ContactIdGroup();
					group.setId(groupId);
					group.phoneOnly = showNoPhone;
					groups.add(group);
					this.groupsById.put((int) groupId, group);
				}
				group.setName(name.contains("Favorite") ? "Favorites" : name);
				group.clearIds();
				loadMembers(group);
			}
			// groups that were known before but are no longer in the provider
			this.pendingIds.removeAll(list);
			Iterator iterator;
			if (this.pendingIds.size() > 0) {
				iterator = this.pendingIds.iterator();
				while (iterator.hasNext()) {
					long groupId = ((Long) iterator.next()).longValue();
					ContactIdGroup group = (ContactIdGroup) this.groupsById
							.get((int) groupId);
					this.groups.remove(group);
					this.groupsById.remove((int) groupId);
				}
			}
			this.pendingIds.clear();
			this.pendingIds = list;
		} catch (Exception e) {
			Loger.e("GroupDataCache", e.getStackTrace().toString());
		} finally {
			if (localObject1 != null)
				localObject1.close();
		}
	}

	/**
	 * The query is ordered by _id, so the last row wins and maxGroupId ends as the largest id. It
	 * stays -1 when there are no rows.
	 */
	private void loadMaxId() {
		Cursor localObject = null;
		try {
			String[] query = new String[] { "_id" };
			Cursor localCursor = this.resolver.query(
					ContactsContract.Groups.CONTENT_URI, query, null, null,
					"_id");
			localObject = localCursor;
			while (localCursor.moveToNext())
				this.maxGroupId = localCursor.getLong(0);
		} catch (Exception localException) {
			Loger.e("GroupDataCache", localException.getStackTrace()
					.toString());
		} finally {
			if (localObject != null)
				localObject.close();
		}
	}

	/**
	 * The membership row stores the group id in data1; getLastUpdate is used here as that id.
	 */
	private void loadMembers(ContactIdGroup group) {
		Cursor localObject1 = null;
		long lastUpDate = group.getLastUpdate();
		String[] query = { "contact_id" };
		String selection = "data1 = ? AND mimetype = ?";
		String[] selectionArgs = new String[] {
				String.valueOf(lastUpDate),
				"vnd.android.cursor.item/group_membership" };
		try {
			Cursor localCursor = resolver.query(
					ContactUris.DATA_URI,
					query,
					selection,
					selectionArgs, null);
			localObject1 = localCursor;
			while (localCursor.moveToNext()) {
				Long id = localCursor.getLong(0);
				if (id <= 0) {
					continue;
				}
				group.addId(id);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			if (localObject1 != null) {
				localObject1.close();
			}
		}
	}

	/**
	 * Builds a type-2 group from the raw contacts of the first Google account. Returns early when
	 * no account is found.
	 */
	private void loadGoogleGroup() {
		Cursor localObject1 = null;
		String str = getGoogleAccountName();
		if (str == null) {
			return;
		}
		try {
			String[] query = { "contact_id" };
			Uri localUri = ContactUris.RAW_CONTACTS_URI
					.buildUpon()
					.appendQueryParameter("account_name", str)
					.appendQueryParameter("account_type",
							"com.google").build();
			Cursor localCursor = resolver.query(localUri, query, null,
					null, null);
			localObject1 = localCursor;
			ContactIdGroup localContactIdGroup = new ContactIdGroup();
			localContactIdGroup.phoneOnly = showNoPhone;
			localContactIdGroup.setType(2);
			localContactIdGroup.setName(str);
			while (localCursor.moveToNext()) {
				long contactId = localCursor.getLong(0);
				if (contactId <= 0) {
					continue;
				}
				localContactIdGroup.addId(contactId);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			if (localObject1 != null)
				localObject1.close();
		}
	}

	/**
	 * Reflection lookup; any failure, including having no accounts (index 0 out of range), yields
	 * null.
	 */
	private String getGoogleAccountName() {
		String str = null;
		try {
			Class localClass = Class.forName("android.accounts.AccountManager");
			Method localField1 = localClass.getMethod("get",
					new Class[] { Context.class });
			Method localField2 = localClass.getMethod("getAccountsByType",
					new Class[] { String.class });
			Object arrayOfObject1 = localField1.invoke(null,
					new Object[] { this.context });
			Object[] arrayOfObject2 = (Object[]) localField2.invoke(
					arrayOfObject1, new Object[] { "com.google" });
			str = (String) arrayOfObject2[0].getClass()
					.getField("name")
					.get(arrayOfObject2[0]);
		} catch (Exception localException) {
		}
		return str;
	}

	/**
	 * Removes the groups from the cache first so the UI updates at once. If the provider deletes
	 * nothing, they are put back. The contacts cache is marked busy so its observer skips reloads
	 * meanwhile.
	 */
	public synchronized boolean deleteGroups(List groupIds) {
		ContactCacheManager.getInstance().getContactsCache().setBusy(true);
		Iterator localIterator = groupIds.iterator();
		ArrayList localArrayList = new ArrayList();
		while (localIterator.hasNext()) {
			int groupId = ((Integer) localIterator.next()).intValue();
			ContactIdGroup group = getGroupById(groupId);
			if (group != null)
				localArrayList.add(group);
		}
		removeFromCache(groupIds);
		notifyChanged(true);
		String str = "_id IN (" + joinIds(groupIds) + ")";
		int affectedRows = 0;
		try {
			affectedRows = MmsApp.getApplication().getContentResolver()
					.delete(ContactsContract.Groups.CONTENT_URI, str, null);
			if (affectedRows > 0)
				localArrayList.clear();
			else
				addAllToCache(localArrayList);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		ContactCacheManager.getInstance().getContactsCache().setBusy(false);
		return affectedRows > 0;
	}

	private void removeFromCache(List groupIds) {
		Iterator localIterator = groupIds.iterator();
		while (localIterator.hasNext()) {
			int groupId = ((Integer) localIterator.next()).intValue();
			ContactIdGroup group = getGroupById(groupId);
			this.groupsById.remove(groupId);
			this.groups.remove(group);
		}
	}

	private void addAllToCache(ArrayList groupIds) {
		for (int i = 0; i < groupIds.size(); i++) {
			ContactIdGroup group = (ContactIdGroup) groupIds.get(i);
			this.groupsById.put((int) group.getLastUpdate(), group);
		}
		this.groups.addAll(groupIds);
		notifyChanged(true);
	}

	/**
	 * Returns null for a null or empty list. Each id is quoted and every '-' is stripped, so
	 * [3,-4] becomes "'3','4'".
	 */
	public static String joinIds(List groupIds) {
		String str;
		if ((groupIds == null) || (groupIds.size() == 0)) {
			str = null;
		} else {
			StringBuilder localStringBuilder = new StringBuilder();
			for (int i = 0; i < groupIds.size(); i++) {
				if (i != 0)
					localStringBuilder.append(",");
				localStringBuilder.append("'" + groupIds.get(i) + "'");
			}
			str = localStringBuilder.toString().replace("-", "");
		}
		return str;
	}

	/**
	 * Renames in the cache first and restores the old name if no row was updated. Returns false
	 * for an unknown id.
	 */
	public synchronized boolean renameGroup(String newName, int groupId) {
		int affectedRows = 0;
		ContactCacheManager.getInstance().getContactsCache().setBusy(true);
		ContactIdGroup group = getGroupById(groupId);
		if (group == null) {
			ContactCacheManager.getInstance().getContactsCache().setBusy(false);
			return false;
		}
		String oldName = group.getName();
		group.setName(newName);
		notifyChanged(true);
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("title", newName);
		String url = "_id = " + groupId;
		try {
			affectedRows = MmsApp.getApplication().getContentResolver()
					.update(ContactsContract.Groups.CONTENT_URI,
							localContentValues, url, null);
			if (affectedRows <= 0) {
				group.setName(oldName);
				notifyChanged(true);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		ContactCacheManager.getInstance().getContactsCache().setBusy(false);
		return affectedRows > 0;
	}

	private void cacheNewGroup(String groupName, long id) {
		ContactIdGroup group = new ContactIdGroup();
		group.setName(groupName);
		group.setId(id);
		this.groups.add(group);
		this.groupsById.put((int) id, group);
	}

	/**
	 * Returns the new group id, or -1 on failure. The guessed id is corrected from the inserted
	 * row's URI when it differs, and rolled back when the insert fails.
	 */
	public synchronized int createGroup(String groupName) {
		int groupId = -1;
		ContactCacheManager.getInstance().getContactsCache().setBusy(true);
		// optimistically cache the group under the expected next id
		if (this.maxGroupId != -1L) {
			this.maxGroupId += 1L;
			ContactIdGroup group = (ContactIdGroup) this.groupsById
					.get((int) this.maxGroupId);
			if (group == null) {
				cacheNewGroup(groupName, this.maxGroupId);
			}
		}
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("title", groupName);
		try {
			Uri uri = MmsApp.getApplication().getContentResolver()
					.insert(ContactsContract.Groups.CONTENT_URI,
							localContentValues);
			String str1;
			if (uri != null) {
				str1 = uri.toString();
				// Matches when the URI text contains the guessed id; for example, guess 12 with
				// URI ".../groups/12" keeps 12.
				if (str1.contains(String.valueOf(this.maxGroupId))) {
					groupId = (int) this.maxGroupId;
				} else {
					str1 = str1.subSequence(str1.lastIndexOf("/") + 1,
							str1.length()).toString();
					groupId = Integer.valueOf(str1);
				}
				ContactIdGroup group = (ContactIdGroup) this.groupsById
						.get((int) this.maxGroupId);
				if ((this.maxGroupId != groupId) && (groupId != -1)) {
					this.maxGroupId = groupId;
					if (group != null)
						group.setId(this.maxGroupId);
				}
				// The first group had no id to guess from, so it is cached under the id it got.
				if (group == null) {
					cacheNewGroup(groupName, this.maxGroupId);
				}
				notifyChanged(true);
			} else {
				ContactIdGroup group = (ContactIdGroup) this.groupsById
						.get((int) this.maxGroupId);
				this.groups.remove(group);
				this.groupsById.remove((int) this.maxGroupId);
				this.maxGroupId -= 1L;
			}
		} catch (Exception localException) {
			ContactIdGroup group = (ContactIdGroup) this.groupsById
					.get((int) this.maxGroupId);
			this.groups.remove(group);
			this.groupsById.remove((int) this.maxGroupId);
			this.maxGroupId -= 1L;
			localException.printStackTrace();
		}
		ContactCacheManager.getInstance().getContactsCache().setBusy(false);
		return groupId;
	}

	/**
	 * Updates the cache before writing. Contacts without a known raw contact id are skipped, so
	 * the batch can be shorter than the input.
	 */
	private void insertMembers(List contactIds, int groupId) {
		ContactCacheManager.getInstance().getContactsCache().setBusy(true);
		addToGroupCache(groupId, contactIds);
		ArrayList localArrayList = new ArrayList();
		Iterator localIterator = contactIds.iterator();
		while (localIterator.hasNext()) {
			Long contactId = (Long) localIterator.next();
			int contactRawId = getRawContactId(contactId.intValue());
			if (contactRawId == -1)
				continue;
			ContentProviderOperation localClass = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValue("mimetype",
							"vnd.android.cursor.item/group_membership")
					.withValue("data1", Integer.valueOf(groupId))
					.withValue("raw_contact_id", Integer.valueOf(contactRawId))
					.build();
			localArrayList.add(localClass);
		}
		try {
			ContentProviderResult[] arrayOfInt = resolver.applyBatch(
					"com.android.contacts", localArrayList);
			if ((arrayOfInt == null) || (arrayOfInt.length != contactIds.size()))
				removeFromGroupCache(groupId, contactIds);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	public synchronized void addContactToGroups(int contactId, List groupIds) {
		int contactRawId = getRawContactId(contactId);
		if ((contactRawId == -1) || (groupIds == null)
				|| (groupIds.size() == 0))
			return;
		StringBuilder localStringBuilder = new StringBuilder();
		ArrayList localArrayList = new ArrayList();
		for (int i = 0; i < groupIds.size(); i++) {
			int groupId = ((Integer) groupIds.get(i)).intValue();
			ContentProviderOperation localClass = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValue("mimetype",
							"vnd.android.cursor.item/group_membership")
					.withValue("data1", Integer.valueOf(groupId))
					.withValue("raw_contact_id", Integer.valueOf(contactRawId))
					.build();
			localArrayList.add(localClass);
			localStringBuilder.append(groupId);
			if (i >= groupIds.size() - 1)
				continue;
			localStringBuilder.append(",");
		}
		try {
			resolver.applyBatch("com.android.contacts", localArrayList);
		} catch (Exception localException) {
		}
	}

	public synchronized void removeContactsFromGroup(int contactId,
			List groupIds) {
		int contactRawId = getRawContactId(contactId);
		if ((contactRawId == -1) || (groupIds == null)
				|| (groupIds.size() == 0))
			return;
		StringBuilder localStringBuilder = new StringBuilder();
		for (int i = 0; i < groupIds.size(); i++) {
			localStringBuilder.append((Integer) groupIds.get(i));
			if (i >= groupIds.size() - 1)
				continue;
			localStringBuilder.append(",");
		}
		try {
			String str = "contact_id=" + contactId + " and data1 in ("
					+ localStringBuilder.toString() + ")";
			resolver.delete(ContactsContract.Data.CONTENT_URI, str, null);
		} catch (Exception localException) {
		}
	}

	private void deleteMembers(int groupId, List contactIds) {
		String selection = "mimetype='vnd.android.cursor.item/group_membership' AND data1="
				+ groupId + " AND contact_id IN (" + joinIds(contactIds) + ")";
		try {
			removeFromGroupCache(groupId, contactIds);
			int count = resolver.delete(ContactsContract.Data.CONTENT_URI,
					selection, null);
			if (count < 0)
				addToGroupCache(groupId, contactIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addToGroupCache(int groupId, List contactIds) {
		ContactIdGroup group = getGroupById(groupId);
		if (group != null) {
			Iterator localIterator = contactIds.iterator();
			while (localIterator.hasNext())
				group.addId(((Long) localIterator.next()).longValue());
		}
		notifyChanged(true);
	}

	private void removeFromGroupCache(int groupId, List contactIds) {
		ContactIdGroup group = getGroupById(groupId);
		if (group != null)
			group.removeIds(contactIds);
		notifyChanged(true);
	}

	/**
	 * Maps a contact id to its raw contact id through the contacts cache. Returns -1 if the cache
	 * or the entry is absent.
	 */
	public int getRawContactId(int contactId) {
		ContactsDataCache cache = ContactCacheManager.getInstance()
				.getContactsCache();
		SparseArray references = cache.getItemsById();
		if (references == null)
			return -1;
		ContactDataItem item = (ContactDataItem) references.get(contactId);
		return item == null ? -1 : (int) item.getRowContactId();
	}

	public ContactIdGroup getGroupByName(String name) {
		return findGroupByName(this.groups, name);
	}

	public ContactIdGroup getGroupById(long groupId) {
		if (this.groupsById != null) {
			return (ContactIdGroup) this.groupsById.get((int) groupId);
		}
		return null;
	}

	public boolean hasGroupNamed(String name) {
		synchronized (groups) {
			Iterator localIterator = this.groups.iterator();
			while (true) {
				if (localIterator.hasNext()) {
					ContactIdGroup localContactIdGroup = (ContactIdGroup) localIterator
							.next();
					if ((localContactIdGroup == null)
							|| (!localContactIdGroup.getName().equals(name)))
						continue;
					return true;
				}
				return false;
			}
		}
	}

	private ContactIdGroup findGroupByName(List groups, String groupName) {
		Iterator localIterator = groups.iterator();
		while (localIterator.hasNext()) {
			ContactIdGroup group = (ContactIdGroup) localIterator.next();
			if (group.getName().equals(groupName))
				return group;
		}
		return null;
	}

	/**
	 * Only the latest pending remove request survives; earlier queued ones are dropped.
	 */
	public void postRemoveMembers(long groupId, List groupIds) {
		workerHandler.removeMessages(2);
		Message message = new Message();
		message.what = 2;
		message.obj = groupIds;
		message.arg1 = (int) groupId;
		workerHandler.sendMessage(message);
	}

	/**
	 * Debounced by one second, and a newer call replaces any pending add.
	 */
	public void postAddMembers(long groupId, List groupIds) {
		workerHandler.removeMessages(1);
		Message message = new Message();
		message.what = 1;
		message.obj = groupIds;
		message.arg1 = (int) groupId;
		workerHandler.sendMessageDelayed(message, 1000L);
	}

	/**
	 * Diffs the cached members against the wanted set: it deletes the extra ones, then inserts the
	 * missing ones. contactIds is modified in place.
	 */
	final synchronized void syncMembers(int groupId, List contactIds) {
		ContactCacheManager.getInstance().getContactsCache().setBusy(true);
		ContactIdGroup group = getInstance().getGroupById(groupId);
		if (group != null) {
			List groupIds = group.getIds();
			ArrayList localArrayList = new ArrayList();
			Iterator localIterator = groupIds.iterator();
			while (localIterator.hasNext()) {
				long contactId = ((Long) localIterator.next()).longValue();
				if (contactIds.contains(Long.valueOf(contactId)))
					continue;
				localArrayList.add(Long.valueOf(contactId));
			}
			if (localArrayList.size() > 0)
				deleteMembers((int) group.getLastUpdate(), localArrayList);
			contactIds.removeAll(groupIds);
			if (contactIds.size() > 0)
				insertMembers(contactIds, (int) group.getLastUpdate());
		}
		ContactCacheManager.getInstance().getContactsCache().setBusy(false);
	}

	final synchronized void removeMembers(int groupId, List contactIds) {
		ContactCacheManager.getInstance().getContactsCache().setBusy(true);
		deleteMembers(groupId, contactIds);
		ContactCacheManager.getInstance().getContactsCache().setBusy(false);
	}

    /**
     * Runs queued member changes on the "group" thread. 1 means sync members, 2 means remove; arg1
     * holds the group id and obj the contact ids.
     */
    static class AsyncTaskHandler extends Handler {

        final GroupsDataCache cache;

        public AsyncTaskHandler(GroupsDataCache paramGroupsDataCache, Looper paramLooper) {
            super(paramLooper);
            cache = paramGroupsDataCache;
        }

        /**
         * Without a looper argument, this binds to the looper of the constructing thread.
         */
        public AsyncTaskHandler(GroupsDataCache paramGroupsDataCache) {
            cache = paramGroupsDataCache;
        }

        @Override
        public void handleMessage(Message paramMessage) {
            switch (paramMessage.what) {
            default:
                return;
            case 1:
                List localList1 = (List) paramMessage.obj;
                int j = paramMessage.arg1;
                cache.syncMembers(j, localList1);
                return;
            case 2:
                List localList2 = (List) paramMessage.obj;
                int i = paramMessage.arg1;
                cache.removeMembers(i, localList2);
                return;
            }

        }
    }
}
