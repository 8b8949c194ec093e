/*
 * Keeps a map from entity class to its DAO, filled by subclasses, and runs work inside one
 * transaction on the shared database.
 */
package com.jb.zerocontacts.intercept.greendao;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * The DAOs of one database by entity class, and transactions over that database.
 */
public class AbstractDaoSession {
    private final SQLiteDatabase db;
    /**
     * One DAO per entity class; a second registration for the same class replaces the first.
     */
    private final Map<Class<?>, AbstractDao<?, ?>> entityToDao = new HashMap<Class<?>, AbstractDao<?, ?>>();

    public AbstractDaoSession(SQLiteDatabase db) {
        this.db = db;
    }

    protected <T> void registerDao(Class<T> entityClass, AbstractDao<T, ?> dao) {
        entityToDao.put(entityClass, dao);
    }

    /** Runs the runnable in one transaction; an exception rolls it back and is rethrown. */
    public void runInTx(Runnable runnable) {
        db.beginTransaction();
        try {
            runnable.run();
            // Marked successful only when run returns normally, so endTransaction commits;
            // otherwise it rolls back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
