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
		HandlerThread thread = new HandlerThread("group");
		thread.start();
		workerHandler = new GroupsDataCache.AsyncTaskHandler(this,
				thread.getLooper());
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
		for (Iterator iterator = this.groups.iterator(); iterator
				.hasNext();)
			((ContactIdGroup) iterator.next()).phoneOnly = showNoPhone;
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
			} catch (Exception e) {
				e.printStackTrace();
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
		Cursor toClose = null;
		try {
			String[] projection = new String[] { "_id", "title" };
			String selection = "deleted = 0 AND title IS NOT NULL";
			Cursor cursor = resolver.query(
					ContactsContract.Groups.CONTENT_URI, projection, selection,
					null, null);
			toClose = cursor;
			ArrayList list = new ArrayList();
			while (cursor.moveToNext()) {
				long groupId = cursor.getLong(0);
				list.add(Long.valueOf(groupId));
				String name = cursor.getString(1);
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
			if (toClose != null)
				toClose.close();
		}
	}

	/**
	 * The query is ordered by _id, so the last row wins and maxGroupId ends as the largest id. It
	 * stays -1 when there are no rows.
	 */
	private void loadMaxId() {
		Cursor toClose = null;
		try {
			String[] query = new String[] { "_id" };
			Cursor cursor = this.resolver.query(
					ContactsContract.Groups.CONTENT_URI, query, null, null,
					"_id");
			toClose = cursor;
			while (cursor.moveToNext())
				this.maxGroupId = cursor.getLong(0);
		} catch (Exception e) {
			Loger.e("GroupDataCache", e.getStackTrace()
					.toString());
		} finally {
			if (toClose != null)
				toClose.close();
		}
	}

	/**
	 * The membership row stores the group id in data1; getLastUpdate is used here as that id.
	 */
	private void loadMembers(ContactIdGroup group) {
		Cursor toClose = null;
		long lastUpDate = group.getLastUpdate();
		String[] query = { "contact_id" };
		String selection = "data1 = ? AND mimetype = ?";
		String[] selectionArgs = new String[] {
				String.valueOf(lastUpDate),
				"vnd.android.cursor.item/group_membership" };
		try {
			Cursor cursor = resolver.query(
					ContactUris.DATA_URI,
					query,
					selection,
					selectionArgs, null);
			toClose = cursor;
			while (cursor.moveToNext()) {
				Long id = cursor.getLong(0);
				if (id <= 0) {
					continue;
				}
				group.addId(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (toClose != null) {
				toClose.close();
			}
		}
	}

	/**
	 * Builds a type-2 group from the raw contacts of the first Google account. Returns early when
	 * no account is found.
	 */
	private void loadGoogleGroup() {
		Cursor toClose = null;
		String accountName = getGoogleAccountName();
		if (accountName == null) {
			return;
		}
		try {
			String[] query = { "contact_id" };
			Uri uri = ContactUris.RAW_CONTACTS_URI
					.buildUpon()
					.appendQueryParameter("account_name", accountName)
					.appendQueryParameter("account_type",
							"com.google").build();
			Cursor cursor = resolver.query(uri, query, null,
					null, null);
			toClose = cursor;
			// The account group is kept under its name from one reload to the next, so it stays
			// listed once.
			ContactIdGroup group = findGroupByName(this.groups, accountName);
			if (group == null)
				group = new ContactIdGroup();
			group.clearIds();
			group.phoneOnly = showNoPhone;
			group.setType(2);
			group.setName(accountName);
			while (cursor.moveToNext()) {
				long contactId = cursor.getLong(0);
				if (contactId <= 0) {
					continue;
				}
				group.addId(contactId);
			}
			if (!this.groups.contains(group))
				this.groups.add(group);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (toClose != null)
				toClose.close();
		}
	}

	/**
	 * Reflection lookup; any failure, including having no accounts (index 0 out of range), yields
	 * null.
	 */
	private String getGoogleAccountName() {
		String name = null;
		try {
			Class managerClass = Class.forName("android.accounts.AccountManager");
			Method getMethod = managerClass.getMethod("get",
					new Class[] { Context.class });
			Method getAccountsMethod = managerClass.getMethod("getAccountsByType",
					new Class[] { String.class });
			Object manager = getMethod.invoke(null,
					new Object[] { this.context });
			Object[] accounts = (Object[]) getAccountsMethod.invoke(
					manager, new Object[] { "com.google" });
			name = (String) accounts[0].getClass()
					.getField("name")
					.get(accounts[0]);
		} catch (Exception e) {
		}
		return name;
	}

	/**
	 * Removes the groups from the cache first so the UI updates at once. If the provider deletes
	 * nothing, they are put back. The contacts cache is marked busy so its observer skips reloads
	 * meanwhile.
	 */
	public synchronized boolean deleteGroups(List groupIds) {
		ContactCacheManager.getInstance().getContactsCache().setBusy(true);
		Iterator iterator = groupIds.iterator();
		ArrayList removed = new ArrayList();
		while (iterator.hasNext()) {
			int groupId = ((Integer) iterator.next()).intValue();
			ContactIdGroup group = getGroupById(groupId);
			if (group != null)
				removed.add(group);
		}
		removeFromCache(groupIds);
		notifyChanged(true);
		String selection = "_id IN (" + joinIds(groupIds) + ")";
		int affectedRows = 0;
		try {
			affectedRows = MmsApp.getApplication().getContentResolver()
					.delete(ContactsContract.Groups.CONTENT_URI, selection, null);
			if (affectedRows > 0)
				removed.clear();
			else
				addAllToCache(removed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ContactCacheManager.getInstance().getContactsCache().setBusy(false);
		return affectedRows > 0;
	}

	private void removeFromCache(List groupIds) {
		Iterator iterator = groupIds.iterator();
		while (iterator.hasNext()) {
			int groupId = ((Integer) iterator.next()).intValue();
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
		String joined;
		if ((groupIds == null) || (groupIds.size() == 0)) {
			joined = null;
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < groupIds.size(); i++) {
				if (i != 0)
					sb.append(",");
				sb.append("'" + groupIds.get(i) + "'");
			}
			joined = sb.toString().replace("-", "");
		}
		return joined;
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
		ContentValues values = new ContentValues();
		values.put("title", newName);
		String selection = "_id = " + groupId;
		try {
			affectedRows = MmsApp.getApplication().getContentResolver()
					.update(ContactsContract.Groups.CONTENT_URI,
							values, selection, null);
			if (affectedRows <= 0) {
				group.setName(oldName);
				notifyChanged(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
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
		ContentValues values = new ContentValues();
		values.put("title", groupName);
		try {
			Uri uri = MmsApp.getApplication().getContentResolver()
					.insert(ContactsContract.Groups.CONTENT_URI,
							values);
			String uriText;
			if (uri != null) {
				uriText = uri.toString();
				// Matches when the URI ends in the guessed id; for example, guess 12 with
				// URI ".../groups/12" keeps 12.
				if (uriText.endsWith("/" + this.maxGroupId)) {
					groupId = (int) this.maxGroupId;
				} else {
					uriText = uriText.subSequence(uriText.lastIndexOf("/") + 1,
							uriText.length()).toString();
					groupId = Integer.valueOf(uriText);
				}
				ContactIdGroup group = (ContactIdGroup) this.groupsById
						.get((int) this.maxGroupId);
				if ((this.maxGroupId != groupId) && (groupId != -1)) {
					this.groupsById.remove((int) this.maxGroupId);
					this.maxGroupId = groupId;
					if (group != null) {
						group.setId(this.maxGroupId);
						this.groupsById.put(groupId, group);
					}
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
		} catch (Exception e) {
			ContactIdGroup group = (ContactIdGroup) this.groupsById
					.get((int) this.maxGroupId);
			this.groups.remove(group);
			this.groupsById.remove((int) this.maxGroupId);
			this.maxGroupId -= 1L;
			e.printStackTrace();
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
		ArrayList operations = new ArrayList();
		Iterator iterator = contactIds.iterator();
		while (iterator.hasNext()) {
			Long contactId = (Long) iterator.next();
			int contactRawId = getRawContactId(contactId.intValue());
			if (contactRawId == -1)
				continue;
			ContentProviderOperation operation = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValue("mimetype",
							"vnd.android.cursor.item/group_membership")
					.withValue("data1", Integer.valueOf(groupId))
					.withValue("raw_contact_id", Integer.valueOf(contactRawId))
					.build();
			operations.add(operation);
		}
		try {
			ContentProviderResult[] results = resolver.applyBatch(
					"com.android.contacts", operations);
			if ((results == null) || (results.length != operations.size()))
				removeFromGroupCache(groupId, contactIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void addContactToGroups(int contactId, List groupIds) {
		int contactRawId = getRawContactId(contactId);
		if ((contactRawId == -1) || (groupIds == null)
				|| (groupIds.size() == 0))
			return;
		StringBuilder joined = new StringBuilder();
		ArrayList operations = new ArrayList();
		for (int i = 0; i < groupIds.size(); i++) {
			int groupId = ((Integer) groupIds.get(i)).intValue();
			ContentProviderOperation operation = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValue("mimetype",
							"vnd.android.cursor.item/group_membership")
					.withValue("data1", Integer.valueOf(groupId))
					.withValue("raw_contact_id", Integer.valueOf(contactRawId))
					.build();
			operations.add(operation);
			joined.append(groupId);
			if (i >= groupIds.size() - 1)
				continue;
			joined.append(",");
		}
		try {
			resolver.applyBatch("com.android.contacts", operations);
		} catch (Exception e) {
		}
	}

	public synchronized void removeContactsFromGroup(int contactId,
			List groupIds) {
		int contactRawId = getRawContactId(contactId);
		if ((contactRawId == -1) || (groupIds == null)
				|| (groupIds.size() == 0))
			return;
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < groupIds.size(); i++) {
			joined.append((Integer) groupIds.get(i));
			if (i >= groupIds.size() - 1)
				continue;
			joined.append(",");
		}
		try {
			String selection = "mimetype='vnd.android.cursor.item/group_membership' and contact_id=" + contactId + " and data1 in ("
					+ joined.toString() + ")";
			resolver.delete(ContactsContract.Data.CONTENT_URI, selection, null);
		} catch (Exception e) {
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
			Iterator iterator = contactIds.iterator();
			while (iterator.hasNext())
				group.addId(((Long) iterator.next()).longValue());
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
			Iterator iterator = this.groups.iterator();
			while (true) {
				if (iterator.hasNext()) {
					ContactIdGroup group = (ContactIdGroup) iterator
							.next();
					if ((group == null)
							|| (!group.getName().equals(name)))
						continue;
					return true;
				}
				return false;
			}
		}
	}

	private ContactIdGroup findGroupByName(List groups, String groupName) {
		Iterator iterator = groups.iterator();
		while (iterator.hasNext()) {
			ContactIdGroup group = (ContactIdGroup) iterator.next();
			if (group.getName().equals(groupName))
				return group;
		}
		return null;
	}

	/**
	 * Only the latest pending remove request survives; earlier queued ones are dropped.
	 */
	public void postRemoveMembers(long groupId, List contactIds) {
		workerHandler.removeMessages(2);
		Message message = new Message();
		message.what = 2;
		message.obj = contactIds;
		message.arg1 = (int) groupId;
		workerHandler.sendMessage(message);
	}

	/**
	 * Debounced by one second, and a newer call replaces any pending add.
	 */
	public void postAddMembers(long groupId, List contactIds) {
		workerHandler.removeMessages(1);
		Message message = new Message();
		message.what = 1;
		message.obj = contactIds;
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
			List memberIds = group.getIds();
			ArrayList extra = new ArrayList();
			Iterator iterator = memberIds.iterator();
			while (iterator.hasNext()) {
				long contactId = ((Long) iterator.next()).longValue();
				if (contactIds.contains(Long.valueOf(contactId)))
					continue;
				extra.add(Long.valueOf(contactId));
			}
			if (extra.size() > 0)
				deleteMembers((int) group.getLastUpdate(), extra);
			contactIds.removeAll(memberIds);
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

        public AsyncTaskHandler(GroupsDataCache cache, Looper looper) {
            super(looper);
            this.cache = cache;
        }

        /**
         * Without a looper argument, this binds to the looper of the constructing thread.
         */
        public AsyncTaskHandler(GroupsDataCache cache) {
            this.cache = cache;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            default:
                return;
            case 1:
                List contactIds = (List) msg.obj;
                cache.syncMembers(msg.arg1, contactIds);
                return;
            case 2:
                List removedIds = (List) msg.obj;
                cache.removeMembers(msg.arg1, removedIds);
                return;
            }

        }
    }
}
