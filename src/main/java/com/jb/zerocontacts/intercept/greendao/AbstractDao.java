/*
 * Builds and runs the SQL for one entity table from the column list in DaoConfig: reads with a
 * SELECT of every column plus a tail the caller gives, writes with INSERT, INSERT OR REPLACE,
 * UPDATE by key or DELETE by key. A single write compiles a fresh statement; the InTx forms
 * compile one statement, reuse it for every entity and wrap the batch in a transaction, so it
 * applies whole or not at all. Subclasses supply binding and reading, and receive each new row id.
 */
package com.jb.zerocontacts.intercept.greendao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.jb.zerocontacts.intercept.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the entities of one table. A subclass binds an entity to the statement's
 * parameters in column order and reads it back from a cursor; the statements here name all the
 * columns in that order, so parameter i+1 and cursor column i are column i.
 */
public abstract class AbstractDao<T, K> {
    /**
     * Select the statement shape in sql and the branch taken in execute.
     */
    private static final int INSERT = 0;
    private static final int UPDATE = 1;
    private static final int DELETE = 2;

    protected final DaoConfig config;
    protected final SQLiteDatabase db;
    /**
     * Null when the DAO is made with the one-argument constructor.
     */
    protected final AbstractDaoSession session;

    public AbstractDao(DaoConfig config) {
        this(config, null);
    }

    public AbstractDao(DaoConfig config, AbstractDaoSession daoSession) {
        this.config = config;
        this.db = config.db;
        this.session = daoSession;
    }

    /**
     * Binds parameters 1 to allColumns.length in column order; the UPDATE statement relies on the
     * next index being left for the key.
     */
    protected abstract void bindValues(SQLiteStatement stmt, T entity);

    protected abstract K readKey(Cursor cursor, int offset);

    protected abstract T readEntity(Cursor cursor, int offset);

    protected abstract void readEntity(Cursor cursor, T entity, int offset);

    /**
     * Called after every insert with the row id executeInsert returned.
     */
    protected abstract K updateKeyAfterInsert(T entity, long rowId);

    /**
     * Binds the WHERE parameter of update and delete; a null key binds NULL, which matches no row.
     */
    protected abstract K getKey(T entity);

    protected abstract boolean isEntityUpdateable();

    public String getTablename() {
        return config.tablename;
    }

    /** @return every row, as an ArrayList */
    public List<T> loadAll() {
        return queryRaw("");
    }

    /**
     * @param where the rest of the statement after the FROM clause, e.g. "where _TAG=?"
     */
    public List<T> queryRaw(String where, String... selectionArg) {
        // The caller's text is appended as is after a space, so it may hold WHERE, ORDER BY or
        // LIMIT; values belong in selectionArg. With "" every row is read.
        Cursor cursor = db.rawQuery("SELECT " + TextUtils.join(",", config.allColumns) + " FROM "
                + config.tablename + " " + where, selectionArg);
        // Sized to the row count so the list does not grow while it fills.
        List<T> list = new ArrayList<T>(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                // Offset 0 because the selected columns begin with column 0 of allColumns.
                list.add(readEntity(cursor, 0));
            }
        } finally {
            // Closed even when readEntity throws.
            cursor.close();
        }
        return list;
    }

    /** @return the row id of the new row */
    public long insertOrReplace(T entity) {
        // A row with the same key or unique value is replaced, and the entity gets the new row id.
        return execute(INSERT, "INSERT OR REPLACE", entity);
    }

    public void insertInTx(Iterable<T> entities) {
        // Plain INSERT: an exception from any row leaves the transaction unmarked, so the whole
        // batch rolls back.
        executeInTx(INSERT, "INSERT", entities);
    }

    public void insertOrReplaceInTx(Iterable<T> entities) {
        executeInTx(INSERT, "INSERT OR REPLACE", entities);
    }

    /** Writes every column of the row whose key is the entity's key. */
    public void update(T entity) {
        // An entity whose key matches no row changes nothing and reports nothing.
        execute(UPDATE, null, entity);
    }

    public void updateInTx(Iterable<T> entities) {
        executeInTx(UPDATE, null, entities);
    }

    public void deleteInTx(Iterable<T> entities) {
        executeInTx(DELETE, null, entities);
    }

    public void deleteAll() {
        // Empties the table in one statement; entities already in memory keep their keys.
        db.execSQL("DELETE FROM " + config.tablename);
    }

    private long execute(int mode, String insertVerb, T entity) {
        // Compiled for this one call and closed in finally, whatever execute does.
        SQLiteStatement stmt = db.compileStatement(sql(mode, insertVerb));
        try {
            return execute(stmt, mode, entity);
        } finally {
            stmt.close();
        }
    }

    private void executeInTx(int mode, String insertVerb, Iterable<T> entities) {
        SQLiteStatement stmt = db.compileStatement(sql(mode, insertVerb));
        // The transaction opens only after compiling, so a bad statement fails before any
        // transaction exists.
        db.beginTransaction();
        try {
            for (T entity : entities) {
                execute(stmt, mode, entity);
            }
            // Reached only when every entity went through; otherwise endTransaction rolls all of
            // them back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The statement is closed after the transaction ends, whether it committed or not.
            stmt.close();
        }
    }

    private long execute(SQLiteStatement stmt, int mode, T entity) {
        if (mode == DELETE) {
            // The statement is reused across a batch, so old bindings are cleared first; the
            // DELETE has one parameter, the key.
            stmt.clearBindings();
            DatabaseUtils.bindObjectToProgram(stmt, 1, getKey(entity));
            return stmt.executeUpdateDelete();
        }
        bindValues(stmt, entity);
        if (mode == UPDATE) {
            // With three columns the statement is UPDATE t SET a=?,b=?,c=? WHERE pk=?, so the key
            // binds at 4.
            DatabaseUtils.bindObjectToProgram(stmt, config.allColumns.length + 1, getKey(entity));
            return stmt.executeUpdateDelete();
        }
        // The new row id is both returned and handed to updateKeyAfterInsert so the entity learns
        // its key.
        long rowId = stmt.executeInsert();
        updateKeyAfterInsert(entity, rowId);
        return rowId;
    }

    /**
     * UPDATE and DELETE fall through to the shared WHERE on the key column; INSERT returns early
     * because it has none.
     */
    private String sql(int mode, String insertVerb) {
        String[] columns = config.allColumns;
        StringBuilder sql = new StringBuilder();
        if (mode == DELETE) {
            sql.append("DELETE FROM ").append(config.tablename);
        } else if (mode == UPDATE) {
            sql.append("UPDATE ").append(config.tablename).append(" SET ");
            for (int i = 0; i < columns.length; i++) {
                sql.append(i == 0 ? "" : ",").append(columns[i]).append("=?");
            }
        } else {
            // Columns _id,_tag with "INSERT OR REPLACE" give INSERT OR REPLACE INTO t (_id,_tag)
            // VALUES (?,?).
            sql.append(insertVerb).append(" INTO ").append(config.tablename).append(" (")
                    .append(TextUtils.join(",", columns)).append(") VALUES (");
            for (int i = 0; i < columns.length; i++) {
                sql.append(i == 0 ? "?" : ",?");
            }
            return sql.append(')').toString();
        }
        // The key parameter is always last: 1 for DELETE, column count plus 1 for UPDATE.
        return sql.append(" WHERE ").append(config.pkColumn).append("=?").toString();
    }
}
