/*
 * Holds one DAO per entity for a session, each built on a clone of the master's config with its
 * own identity scope. It registers them so the base session can route entity operations by class.
 * clear() empties those per-session scopes.
 */
package com.jb.zerocontacts.intercept.model;

import android.database.sqlite.SQLiteDatabase;

import com.jb.zerocontacts.intercept.greendao.AbstractDaoSession;
import com.jb.zerocontacts.intercept.greendao.identityscope.IdentityScopeType;
import com.jb.zerocontacts.intercept.greendao.internal.DaoConfig;

import java.util.Map;

/** The session, which manages all DAO's. */
public class DaoSession extends AbstractDaoSession {
	private final DaoConfig phoneNumEntryDaoConfig;
	private final DaoConfig interceptLogEntryDaoConfig;
	private final DaoConfig tagEntryDaoConfig;

	private final PhoneNumEntryDao phoneNumEntryDao;
	private final InterceptLogEntryDao interceptLogEntryDao;
	private final TagEntryDao tagEntryDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map daoConfigMap) {
		super(db);

		// Cloned so that setting up the identity scope here does not change the master's shared
		// config or any other session.
		phoneNumEntryDaoConfig  = ((DaoConfig) daoConfigMap.get(PhoneNumEntryDao.class)).clone();
		phoneNumEntryDaoConfig.initIdentityScope(type);

		interceptLogEntryDaoConfig = ((DaoConfig) daoConfigMap.get(InterceptLogEntryDao.class)).clone();
		interceptLogEntryDaoConfig.initIdentityScope(type);
		
		tagEntryDaoConfig  = ((DaoConfig) daoConfigMap.get(TagEntryDao.class)).clone();
		tagEntryDaoConfig.initIdentityScope(type);

		phoneNumEntryDao = new PhoneNumEntryDao(phoneNumEntryDaoConfig, this);
		interceptLogEntryDao = new InterceptLogEntryDao(interceptLogEntryDaoConfig, this);
		tagEntryDao = new TagEntryDao(tagEntryDaoConfig, this);

		// Maps each entity class to its DAO, so generic insert, update and load calls on the
		// session reach the right table.
		registerDao(PhoneNumEntry.class, phoneNumEntryDao);
		registerDao(InterceptLogEntry.class, interceptLogEntryDao);
		registerDao(TagEntry.class, tagEntryDao);
	}
    
	/**
	 * Drops cached entity objects only; database rows are left as they are.
	 */
	public void clear() {
		phoneNumEntryDaoConfig.getIdentityScope().clear();
		interceptLogEntryDaoConfig.getIdentityScope().clear();
		tagEntryDaoConfig.getIdentityScope().clear();
	}

	public PhoneNumEntryDao getPhoneNumEntryDao() {
		return phoneNumEntryDao;
	}

	public InterceptLogEntryDao getInterceptLogEntryDao() {
		return interceptLogEntryDao;
	}

	public TagEntryDao getTagEntryDao() {
		return tagEntryDao;
	}

}
