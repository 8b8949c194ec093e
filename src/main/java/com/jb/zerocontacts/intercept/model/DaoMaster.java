/*
 * Ties the three generated DAOs, for phone numbers, intercept log entries and tags, to one
 * database at schema version 3. Each session it creates gets its own copy of the DAO configs.
 */
package com.jb.zerocontacts.intercept.model;

import android.database.sqlite.SQLiteDatabase;

import com.jb.zerocontacts.intercept.greendao.AbstractDaoMaster;
import com.jb.zerocontacts.intercept.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
	public static final int SCHEMA_VERSION = 3;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		PhoneNumEntryDao.createTable(db, ifNotExists);
		InterceptLogEntryDao.createTable(db, ifNotExists);
		TagEntryDao.createTable(db, ifNotExists);
	}

	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		PhoneNumEntryDao.dropTable(db, ifExists);
		InterceptLogEntryDao.dropTable(db, ifExists);
		TagEntryDao.dropTable(db, ifExists);
	}

	/**
	 * Each DAO class must be registered here so that newSession finds its config in daoConfigMap.
	 */
	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(PhoneNumEntryDao.class);
		registerDaoClass(InterceptLogEntryDao.class);
		registerDaoClass(TagEntryDao.class);
	}

	/**
	 * Defaults to a session-wide identity scope, so repeated loads of one row within a session can
	 * share one object.
	 */
	@Override
	public DaoSession newSession() {
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

}
