/*
 * Base for a schema's master object: it keeps the open database and the schema version, and builds
 * one DaoConfig per DAO class as subclasses register them, for the sessions the subclasses create.
 */
package com.jb.zerocontacts.intercept.greendao;

import android.database.sqlite.SQLiteDatabase;

import com.jb.zerocontacts.intercept.greendao.identityscope.IdentityScopeType;
import com.jb.zerocontacts.intercept.greendao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the database and one DaoConfig per registered DAO class; sessions are made from these.
 */
public abstract class AbstractDaoMaster {
    protected final SQLiteDatabase db;
    protected final int schemaVersion;
    /**
     * Keyed by DAO class; registering the same class again replaces its config with a new one.
     */
    protected final Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap;

    public AbstractDaoMaster(SQLiteDatabase db, int schemaVersion) {
        this.db = db;
        this.schemaVersion = schemaVersion;
        daoConfigMap = new HashMap<Class<? extends AbstractDao<?, ?>>, DaoConfig>();
    }

    protected void registerDaoClass(Class<? extends AbstractDao<?, ?>> daoClass) {
        // The config is built at once by reflection, so a DAO class without TABLENAME or a
        // Properties class fails here with a RuntimeException.
        daoConfigMap.put(daoClass, new DaoConfig(db, daoClass));
    }

    public abstract AbstractDaoSession newSession();

    public abstract AbstractDaoSession newSession(IdentityScopeType type);
}
