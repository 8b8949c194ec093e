/*
 * Keeps one SQLite database named "Intercept" with phone-number, intercept-log and tag tables,
 * reached through a DAO session whose DAOs all share the writable handle opened in the
 * constructor. Callers get the single instance from getInstance and then read and write through
 * it. Inserts of numbers and tags are also pushed into ContactsInterceptCache, so in-memory
 * lookups follow the stored rows. On upgrade, missing columns are added to existing tables, absent
 * tables are created, and per-version SQL runs in order. Batch writes share one transaction, so a
 * failure rolls back the whole batch.
 */
package com.jb.zerocontacts.intercept.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.ui.zerocontact.data.RawContactEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class InterceptDBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Created once by init under the class lock; after that getInstance ignores the Context it is
	 * given.
	 */
	private static InterceptDBOpenHelper instance = null;

	/**
	 * Maps a target schema version to the String[] of SQL statements onUpgrade runs for it;
	 * versions with no entry are skipped.
	 */
	private static final SparseArray UPGRADE_SQL = new SparseArray();

	/**
	 * Passed to SQLiteOpenHelper; raising it makes an existing database go through onUpgrade when
	 * it is next opened.
	 */
	public static final int SCHEMA_VERSION = 1;

	/**
	 * Writable handle shared by every DAO below and by the raw queries and manual transactions in
	 * this class.
	 */
	private SQLiteDatabase mDb;

	private DaoMaster mDaoMaster;

	private DaoSession mDaoSession;

	private InterceptLogEntryDao mInterceptLogDao;

	private PhoneNumEntryDao mPhoneNumDao;

	private TagEntryDao mTagDao;

	private static String[] getPhoneNumColumnsTypes() {
		String[] columnTypes = null;

		return columnTypes;
	}

	private static String[] getInterceptLogClolumnsTypes() {
		String[] columnTypes = null;

		return columnTypes;
	}

	/**
	 * Column names the phone-number table must have after an upgrade, taken from the DAO
	 * properties so they follow the entity mapping; checkTableColumns adds any of them that the
	 * live table lacks.
	 */
	private static String[] getPhoneNumColumns() {
		String[] columns = new String[] {
				PhoneNumEntryDao.Properties.Id.columnName, PhoneNumEntryDao.Properties._phoneNumber.columnName,
				PhoneNumEntryDao.Properties._category.columnName, PhoneNumEntryDao.Properties._name.columnName,
				PhoneNumEntryDao.Properties._tag.columnName, PhoneNumEntryDao.Properties._phoneLoc.columnName,
				PhoneNumEntryDao.Properties._cloudNote.columnName, PhoneNumEntryDao.Properties._isIntercept.columnName };
		return columns;
	}

	/**
	 * Same idea for the log table; the order matches the InterceptLogEntry full constructor,
	 * without _sim.
	 */
	private static String[] getInterceptLogClolumns() {
		String[] columns = new String[] { InterceptLogEntryDao.Properties.Id.columnName,
				InterceptLogEntryDao.Properties._phoneNumber.columnName,
				InterceptLogEntryDao.Properties._category.columnName, InterceptLogEntryDao.Properties._date.columnName,
				InterceptLogEntryDao.Properties._phoneLocation.columnName,
				InterceptLogEntryDao.Properties._isRead.columnName, InterceptLogEntryDao.Properties._name.columnName,
				InterceptLogEntryDao.Properties._cloudNote.columnName, InterceptLogEntryDao.Properties._tag.columnName };
		return columns;
	}

	/**
	 * 检查表的列的改变，判断是否要删除这个表
	 * 
	 * @param db
	 * @param tableName
	 * @param tmpColumns
	 * @return
	 */
	private static boolean checkDropTable(SQLiteDatabase db, String tableName, String[] tmpColumns) {
		// Returns true when the live column set differs from tmpColumns, either by count or by a
		// live column missing from tmpColumns. Example: live [id, a] against expected [id, b]: a
		// matches nothing, i reaches 2, so the result is true. If the table cannot be read,
		// columns is null and the result is false.
		List<String> columns = getTableColumns(db, tableName);
		if (columns != null) {
			if (columns.size() == tmpColumns.length) {
				for (String col : columns) {
					int i = 0;
					while (i < tmpColumns.length) {
						if (tmpColumns[i].equals(col)) {
							break;
						}
						i++;
					}

					// i equals the length only when the inner loop ran out without finding a match
					// for col.
					if (i == tmpColumns.length) {
						return true;
					}
				}

				return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * 检查表的列是否发生改变，进而分别处理。 涉及添加表的(新列)
	 * 
	 * @param db
	 * @param tableName
	 * @param tmpColumns
	 * @param types
	 */
	private static void checkTableColumns(SQLiteDatabase db, String tableName, String[] tmpColumns, String[] types) {
		// Each expected name that is absent from the live table is appended with ALTER TABLE using
		// types[i], so tmpColumns and types must line up by index. Extra live columns are left
		// alone.
		List<String> columns = getTableColumns(db, tableName);
		boolean exit = false;
		for (int i = 0; i < tmpColumns.length; ++i) {
			exit = false;
			for (String col : columns) {
				if (col.equals(tmpColumns[i])) {
					exit = true;
					break;
				}
			}

			if (exit == false) {
				db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + tmpColumns[i] + " " + types[i]);
			}
		}
	}

	/**
	 * Lazily builds the helper on the first call; every later call returns that same object.
	 */
	public static InterceptDBOpenHelper getInstance(Context ctx) {
		init(ctx);
		return instance;
	}

	private static List<String> getTableColumns(SQLiteDatabase ctx, String tableName) {
		List<String> columns = null;
		try {
			// SELECT * with LIMIT 1 still exposes every column name through the cursor metadata
			// when the table is empty; a missing table throws, which is caught and yields null.
			Cursor c = ctx.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);
			if (c != null) {
				columns = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
			}
			// 销毁Cursor
			if (c != null && !c.isClosed())
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return columns;
	}

	/**
	 * Synchronized so that concurrent first calls construct only one helper and open only one
	 * connection.
	 */
	private static synchronized void init(Context ctx) {
		if (instance == null) {
			instance = new InterceptDBOpenHelper(ctx, "Intercept", null);
		}
	}

	private InterceptDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory, SCHEMA_VERSION);
		// getWritableDatabase can run onCreate or onUpgrade right here, before the DAO fields are
		// set, which is why those callbacks work only with their db argument.
		mDb = this.getWritableDatabase();
		mDaoMaster = new DaoMaster(mDb);
		mDaoSession = mDaoMaster.newSession();
		mInterceptLogDao = mDaoSession.getInterceptLogEntryDao();
		mPhoneNumDao = mDaoSession.getPhoneNumEntryDao();
		mTagDao = mDaoSession.getTagEntryDao();
	}

	/**
	 * With ifNotExists true this can run on a database that already has some of the tables,
	 * creating only the absent ones.
	 */
	private void createTables(SQLiteDatabase db, boolean ifNotExists) {
		PhoneNumEntryDao.createTable(db, ifNotExists);
		InterceptLogEntryDao.createTable(db, ifNotExists);
		TagEntryDao.createTable(db, ifNotExists);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db, true);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		checkTableColumns(db, "interceptPhoneNums", getPhoneNumColumns(), getPhoneNumColumnsTypes());
		checkTableColumns(db, "interceptLogs", getInterceptLogClolumns(),
				getInterceptLogClolumnsTypes());
		createTables(db, true);
		// Runs each version's scripts in ascending order; for example, old 1 and new 3 run the
		// entries for 2 and then 3.
		for (int i = oldVersion + 1; i <= newVersion; ++i) {
			String[] sqls = (String[]) UPGRADE_SQL.get(i);
			if (sqls != null) {
				for (String sql : sqls) {
					db.execSQL(sql);
				}
			}
		}
	}

	/**
	 * 获取所有的标签
	 * 
	 * @return返回所有的标签列表
	 */
	public List<TagEntry> getAllTags() {
		return mTagDao.loadAll();
	}

	/**
	 * 删除其中的一条记录
	 * 
	 * @param number
	 * @param tableName
	 */
	public int deleteOneRecordByNum(String number, String tableName) {
		// Only the two known table names delete anything; any other name, or a null argument,
		// returns 0. The cache entry is dropped only when a phone-number row was actually removed;
		// log deletions leave the cache untouched.
		int effectRecords = 0;
		if (tableName == null || number == null) {
			return effectRecords;
		}
		StringBuilder deleteCondition = new StringBuilder();
		deleteCondition.append(PhoneNumEntryDao.Properties._phoneNumber.columnName).append("=?");
		if (tableName.equals("interceptPhoneNums")) {
			effectRecords = mDb.delete(tableName, deleteCondition.toString(), new String[] { number });
			if (effectRecords > 0) {
				ContactsInterceptCache.instance().deleteItemFromCache(number);
			}
		} else if (tableName.equals("interceptLogs")) {
			effectRecords = mDb.delete(tableName, deleteCondition.toString(), new String[] { number });
		}

		return effectRecords;
	}

	/**
	 * 删除数据库中的拦截日志
	 * 
	 * @param logEntrys
	 */
	public void deleteInterceptLogs(Iterable<InterceptLogEntry> logEntrys) {
		if (logEntrys != null) {
			mInterceptLogDao.deleteInTx(logEntrys);
		}
	}

	/***
	 * 添加数据库拦截日志
	 * 
	 * @param c
	 */
	public void addInterceptLogs(Cursor c) {
		if (c == null) {
			return;
		}
		List<InterceptLogEntry> list = new ArrayList<InterceptLogEntry>();
		mInterceptLogDao.insertInTx(list);
	}

	public PhoneNumEntry queryPhoneNumEntryByNum(String number) {
		PhoneNumEntry entry = null;
		if (number == null || number.equals("")) {
			return entry;
		}
		// queryRaw appends this text after its own SELECT of all columns, so it must start with
		// "where"; when several rows match, the first is returned.
		String whereCause = "where " + PhoneNumEntryDao.Properties._phoneNumber.columnName + "=?";
		List<PhoneNumEntry> entries = mPhoneNumDao.queryRaw(whereCause, number);
		if (entries != null && entries.size() > 0) {
			entry = entries.get(0);
		}
		return entry;
	}

	/**
	 * 根据条件更新一条或者多条数据内容:将拦截或者非拦截者更新成特定的值
	 * 
	 * @param whereCause
	 * @param condition
	 * @param category
	 * @param isIntercept
	 */
	public void updateNumRecordsByCondition(String whereCause, final String[] condition, int category,
			boolean isIntercept) {
		// whereCause uses the same queryRaw form, beginning with "where", and condition holds its
		// bound arguments; if either is empty, nothing is changed.
		if (whereCause == null || whereCause.equals("") || condition == null || condition.length == 0) {
			return;
		}

		mDaoSession.runInTx(new Runnable() {
			@Override
			public void run() {

			}

		});

		// Matching rows are loaded first, then all updates share one transaction. An exception
		// skips setTransactionSuccessful, so endTransaction rolls every update back and the error
		// is only printed.
		List<PhoneNumEntry> entries = mPhoneNumDao.queryRaw(whereCause, condition);
		try {
			mDb.beginTransaction();
			for (PhoneNumEntry entry : entries) {
				entry.set_category(category);
				entry.set_isIntercept(isIntercept);
				mPhoneNumDao.update(entry);
			}
			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDb.endTransaction();
		}
	}

	public void updateOneLogRecord(InterceptLogEntry entry) {
		mInterceptLogDao.update(entry);
	}

	public void updateOneNumRecord(PhoneNumEntry entry) {
		mPhoneNumDao.update(entry);
	}

	public void readLogEntry(Cursor cursor, InterceptLogEntry interceptLogEntry, int offset) {
		mInterceptLogDao.readEntity(cursor, interceptLogEntry, offset);
	}

	public void readNumEntry(Cursor cursor, PhoneNumEntry numEntry, int offset) {
		mPhoneNumDao.readEntity(cursor, numEntry, offset);
	}

	public long addOneLogEntry(InterceptLogEntry logEntry) {
		return mInterceptLogDao.insertOrReplace(logEntry);
	}

	public long addOneTagEntry(TagEntry entry) {
		// The cache is updated first, then the row is written with insert-or-replace.
		sychronizedToCache(entry);
		return mTagDao.insertOrReplace(entry);
	}

	public void addTagList(List<TagEntry> tags) {
		// A downloaded list carries no switch states, so each tag keeps the one stored for its
		// mark type.
		List<TagEntry> stored = getAllTags();
		// When several stored tags share a mark type, the last one's isOn wins; fresh tags with no
		// stored match keep their own value.
		for (TagEntry fresh : tags) {
			for (TagEntry old : stored) {
				if (old.get_markType() - fresh.get_markType() == 0) {
					fresh.set_isOn(old.get_isOn());
				}
			}
		}
		mTagDao.insertOrReplaceInTx(tags);
		if (tags != null && tags.size() > 0) {
			int count = tags.size();
			for (int i = 0; i < count; ++i) {
				TagEntry entry = tags.get(i);
				if (entry != null) {
					// Each saved tag is mirrored into the cache after the batch write.
					sychronizedToCache(entry);
				}
			}
		}
	}

	public long addOnePhoneNumEntry(PhoneNumEntry numEntry) {
		// A cached entry for the same number overrides markType, tag and isIntercept, while the
		// caller's category is kept, so the cache bucket chosen below follows that category.
		PhoneNumEntry cacheNumEntry = ContactsInterceptCache.instance().getPhoneNumEntry(numEntry.get_phoneNumber());
		if (cacheNumEntry != null) {
			numEntry.set_markType(cacheNumEntry.get_markType());
			numEntry.set_tag(cacheNumEntry.get_tag());
			numEntry.set_isIntercept(cacheNumEntry.get_isIntercept());
		}
		long id = mPhoneNumDao.insertOrReplace(numEntry);
		// The cache is touched only when the insert returned a positive row id.
		if (id > 0)
			sychronizedToCache(numEntry);
		return id;
	}

	/**
	 * Picks the cache bucket by category bits. Bit 2 takes precedence: category 3 goes to
	 * addPhoneNum, category 1 goes to addWhitesPrefix, and category 0 goes to addBlacksPrefix. A
	 * null category caches nothing.
	 */
	private void sychronizedToCache(PhoneNumEntry numEntry) {
		if (numEntry.get_category() == null) {
			return;
		}
		if ((numEntry.get_category() & 2) != 0) {
			ContactsInterceptCache.instance().addPhoneNum(numEntry);
		} else if ((numEntry.get_category() & 1) != 0) {
			ContactsInterceptCache.instance().addWhitesPrefix(numEntry);
		} else {
			ContactsInterceptCache.instance().addBlacksPrefix(numEntry);
		}
	}

	private void sychronizedToCache(TagEntry tagEntry) {
		if (tagEntry != null) {
			ContactsInterceptCache.instance().addTag(tagEntry);
		}
	}

	public void clearAllLog() {
		mInterceptLogDao.deleteAll();
	}

	/**
	 * 将新添加的号码加入到phonetable
	 * 
	 * @param contactEntries
	 *            新插入的有效电话号码
	 * @param category
	 * @param isIntercept
	 * @return
	 */

	public ArrayList<PhoneNumEntry> addEntitiesToPhoneNumTable(ArrayList<RawContactEntry> contactEntries, int category,
			boolean isIntercept) {
		// Each entry's accountType is stored as the number and its accountName as the name.
		// markType and tag come from the cache, while isIntercept always comes from the argument.
		// Returns null for null or empty input; null entries are skipped.
		if (contactEntries == null || contactEntries.size() == 0) {
			return null;
		}

		ArrayList<PhoneNumEntry> phoneNumEntries = new ArrayList<PhoneNumEntry>();
		int count = contactEntries.size();
		long id = 0;
		for (int i = 0; i < count; i++) {
			RawContactEntry contactEntry = contactEntries.get(i);
			PhoneNumEntry cacheEntry = null;
			PhoneNumEntry numEntry = new PhoneNumEntry();
			if (contactEntry != null) {
				cacheEntry = ContactsInterceptCache.instance().getPhoneNumEntry(contactEntry.accountType);
				numEntry.set_name(contactEntry.accountName);
				numEntry.set_phoneNumber(contactEntry.accountType);
				numEntry.set_category(category);
				numEntry.set_isIntercept(isIntercept);
				if (cacheEntry != null) {
					numEntry.set_markType(cacheEntry.get_markType());
					numEntry.set_tag(cacheEntry.get_tag());
				}
				id = mPhoneNumDao.insertOrReplace(numEntry);
			} else {
				id = 0;
			}

			// Keeps one result per number: a repeated number replaces its earlier copy and moves
			// to the end, so inputs A, B, A give [B, A].
			if (id > 0) {
				int phoneNumCount = phoneNumEntries.size();
				String tmpPhoneNumber = null;
				for (int j = 0; j < phoneNumCount; j++) {
					tmpPhoneNumber = phoneNumEntries.get(j).get_phoneNumber();

					if (tmpPhoneNumber != null && tmpPhoneNumber.equals(numEntry.get_phoneNumber())) {
						phoneNumEntries.remove(j);
						break;
					}

				}
				phoneNumEntries.add(numEntry);
				sychronizedToCache(numEntry);
			}
		}

		return phoneNumEntries;
	}

	/**
	 * 将新添加的号码加入到phonetable
	 * 
	 * @param phoneNumbers
	 * @param category
	 * @param isIntercept
	 * @param names
	 * @return ArrayList<PhoneNumEntry> newEntitis
	 */
	public ArrayList<PhoneNumEntry> addEntitiesToPhoneNumTable(ArrayList<String> phoneNumbers, int category,
			boolean isIntercept, String names) {
		// Returns null for null or empty input. Otherwise each number is stored trimmed, named
		// from the contacts cache when the number is known there, and deduplicated in the result
		// the same way as the overload above.
		if (phoneNumbers == null || phoneNumbers.size() == 0) {
			return null;
		}
		ArrayList<PhoneNumEntry> phoneNumEntries = new ArrayList<PhoneNumEntry>();

		long id = 0;

		PhoneNumEntry cacheEntry = null;

		for (String tmp : phoneNumbers) {
			// Both cache lookups use the untrimmed string, while the stored number is trimmed.
			ContactDataItem dataItem = ContactCacheManager.getInstance().getContactsCache().getItemByNumber(tmp);

			cacheEntry = ContactsInterceptCache.instance().getPhoneNumEntry(tmp);

			PhoneNumEntry phoneNumEntry = new PhoneNumEntry();
			if (dataItem != null) {
				phoneNumEntry.set_name(dataItem.getName());
				phoneNumEntry.set_phoneNumber(tmp.trim());
				phoneNumEntry.set_category(category);
				if (cacheEntry != null) {
					phoneNumEntry.set_markType(cacheEntry.get_markType());
					phoneNumEntry.set_tag(cacheEntry.get_tag());
				}
				phoneNumEntry.set_isIntercept(isIntercept);

				id = mPhoneNumDao.insertOrReplace(phoneNumEntry);
			} else {
				phoneNumEntry.set_phoneNumber(tmp.trim());
				phoneNumEntry.set_category(category);
				if (cacheEntry != null) {
					phoneNumEntry.set_markType(cacheEntry.get_markType());
					phoneNumEntry.set_tag(cacheEntry.get_tag());
				}
				phoneNumEntry.set_isIntercept(isIntercept);
				id = mPhoneNumDao.insertOrReplace(phoneNumEntry);
			}

			if (id > 0) {
				int count = phoneNumEntries.size();
				String tmpPhoneNumber = null;
				for (int i = 0; i < count; i++) {
					tmpPhoneNumber = phoneNumEntries.get(i).get_phoneNumber();

					if (tmpPhoneNumber != null && tmpPhoneNumber.equals(phoneNumEntry.get_phoneNumber())) {
						phoneNumEntries.remove(i);
						break;
					}

				}
				phoneNumEntries.add(phoneNumEntry);
				sychronizedToCache(phoneNumEntry);
			}

		}
		return phoneNumEntries;
	}

	public int countUnreadLogs() {
		StringBuilder query = new StringBuilder();
		// Counts rows whose _isRead equals 1, the same value getAllUnreadLogs selects.
		query.append("SELECT count(*) FROM ").append("interceptLogs").append(" WHERE ")
				.append(InterceptLogEntryDao.Properties._isRead.columnName).append("=")
				.append(1);
		Cursor cursor = mDb.rawQuery(query.toString(), null);
		int result = 0;
		if (cursor != null && cursor.moveToNext()) {
			result = cursor.getInt(0);
		}
		return result;
	}

	public int countPhoneNumbersByCategory(int category) {
		StringBuilder query = new StringBuilder();
		query.append("SELECT count(*) FROM ").append("interceptPhoneNums").append(" WHERE ")
				.append(PhoneNumEntryDao.Properties._category.columnName).append("=")
				.append(category);
		Cursor cursor = mDb.rawQuery(query.toString(), null);
		int result = 0;
		if (cursor != null && cursor.moveToNext()) {
			result = cursor.getInt(0);
		}
		return result;
	}

	public ArrayList<InterceptLogEntry> getAllLogs() {
		// The cast holds only while loadAll returns an ArrayList.
		return (ArrayList<InterceptLogEntry>) mInterceptLogDao.loadAll();
	}

	public List<InterceptLogEntry> getAllUnreadLogs() {
		String cause = "where " + InterceptLogEntryDao.Properties._isRead.columnName + "=?";
		String condition = "1";
		return mInterceptLogDao.queryRaw(cause, condition);
	}

	public void updateUnreadLogs(List<InterceptLogEntry> logEntries) {
		if (logEntries != null && logEntries.size() != 0) {
			mInterceptLogDao.updateInTx(logEntries);
		}
	}

	public ArrayList<PhoneNumEntry> getAllNumbers() {
		return (ArrayList<PhoneNumEntry>) mPhoneNumDao.loadAll();
	}

	public void insertLogs(ArrayList<InterceptLogEntry> logEntries) {
		if (logEntries == null || logEntries.size() == 0) {
			return;
		}
		// All inserts share one transaction; any exception rolls the whole batch back and is only
		// printed.
		try {
			mDb.beginTransaction();
			for (InterceptLogEntry entry : logEntries) {
				mInterceptLogDao.insertOrReplace(entry);
			}

			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDb.endTransaction();
		}
	}

	public void insertNumbers(ArrayList<PhoneNumEntry> numbers) {
		if (numbers == null || numbers.size() == 0) {
			return;
		}
		try {
			mDb.beginTransaction();
			for (PhoneNumEntry entry : numbers) {
				// Only rows that got a positive id are pushed to the cache.
				if (mPhoneNumDao.insertOrReplace(entry) > 0) {
					sychronizedToCache(entry);
				}
			}

			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDb.endTransaction();
		}
	}

	public void insertNumber(PhoneNumEntry number) {
		if (number == null) {
			return;
		}

		mPhoneNumDao.insertOrReplace(number);
		// Unlike the batch path, this caches the entry without checking the insert result.
		sychronizedToCache(number);

	}

	/**
	 * A true flag selects rows whose _isUploaded is 1, and false selects 0. The result is null
	 * when nothing matches, never an empty list.
	 */
	public ArrayList<PhoneNumEntry> getNotUploadNumbers(boolean flag) {
		StringBuilder builder = new StringBuilder().append("where ")
				.append(PhoneNumEntryDao.Properties._isUploaded.columnName).append("=?");
		List<PhoneNumEntry> list;
		ArrayList<PhoneNumEntry> appendList;
		append: {
			String param = "";
			if (flag) {
				param = String.valueOf(1);
			} else {
				param = String.valueOf(0);
			}
			appendList = new ArrayList();
			list = mPhoneNumDao.queryRaw(builder.toString(), new String[] { param });
			appendList.addAll(list);
			// Leaving the labelled block skips the return of the list and falls through to return
			// null.
			if (appendList.size() <= 0) break append;
			return appendList;
		}
		return null;
	}
}
