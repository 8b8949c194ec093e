/*
 * Maps InterceptLogEntry objects to rows of the interceptLogs SQLite table and back, as a subclass
 * of the greendao-style AbstractDao keyed by a Long id. createTable and dropTable manage the
 * schema, bindValues writes an entity into a prepared statement, and readKey and both readEntity
 * methods read a cursor row starting at a column offset. The column order in createTable, the
 * parameter positions 1 to 10 in bindValues, the offsets +0 to +9 in the readers and the ordinals
 * in Properties all describe the same ten columns, so any change to one must be made in all of
 * them. After an insert, updateKeyAfterInsert writes the row id into the entity.
 */
package com.jb.zerocontacts.intercept.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jb.zerocontacts.intercept.greendao.AbstractDao;
import com.jb.zerocontacts.intercept.greendao.internal.DaoConfig;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.R;
import com.jb.zerocontacts.intercept.greendao.Property;

public class InterceptLogEntryDao extends AbstractDao<InterceptLogEntry, Long> {

    public static final String TABLENAME = "interceptLogs";


    public InterceptLogEntryDao(DaoConfig config) {
        super(config);
    }
    
    public InterceptLogEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to the table and both indexes, so with ifNotExists true a
        // repeated call leaves an existing schema alone, while with false SQLite fails on the
        // second run because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _PHONE_NUMBER is NOT NULL, which is why bindValues never leaves parameter 2 unbound; _id
        // is AUTOINCREMENT, so SQLite supplies the key when it is bound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'interceptLogs' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'_PHONE_NUMBER' TEXT NOT NULL ," + // 1: _phoneNumber
                "'_CATEGORY' INTEGER," + // 2: _category
                "'_DATE' INTEGER," + // 3: _date
                "'_PHONE_LOCATION' TEXT," + // 4: _phoneLocation
                "'_IS_READ' INTEGER," + // 5: _isRead
                "'_NAME' TEXT," + // 6: _name
                "'_CLOUD_NOTE' TEXT," + // 7: _cloudNote
                "'_TAG' TEXT," + // 8: _tag
                "'_SIM' INTEGER);"); // 9: _sim
        // Phone number and category get their own indexes, so queries that filter on either column
        // can use them.
        db.execSQL("CREATE INDEX " + constraint + "IDX_interceptLogs__PHONE_NUMBER ON interceptLogs" +
                " (_PHONE_NUMBER);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_interceptLogs__CATEGORY ON interceptLogs" +
                " (_CATEGORY);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Only the table is named because SQLite drops a table's indexes together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'interceptLogs'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, InterceptLogEntry entity) {
        // Clearing first means a field skipped below because it is null goes in as NULL, not as a
        // value left over from an earlier bind on this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so _id is NULL and SQLite assigns the next
        // AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

		// A null number would break the NOT NULL constraint, so the app string arg_private_number
		// is stored instead; reading the row back then yields that string, not null.
		if (entity.get_phoneNumber() != null) {
			stmt.bindString(2, entity.get_phoneNumber());
		} else {
			stmt.bindString(2, MmsApp.getApplication().getString(R.string.arg_private_number));
		}
 
        Integer _category = entity.get_category();
        if (_category != null) {
            stmt.bindLong(3, _category);
        }
 
        Long _date = entity.get_date();
        if (_date != null) {
            stmt.bindLong(4, _date);
        }
 
        String _phoneLocation = entity.get_phoneLocation();
        if (_phoneLocation != null) {
            stmt.bindString(5, _phoneLocation);
        }
 
        Integer _isRead = entity.get_isRead();
        if (_isRead != null) {
            stmt.bindLong(6, _isRead);
        }
 
        String _name = entity.get_name();
        if (_name != null) {
            stmt.bindString(7, _name);
        }
 
        String _cloudNote = entity.get_cloudNote();
        if (_cloudNote != null) {
            stmt.bindString(8, _cloudNote);
        }
 
        String _tag = entity.get_tag();
        if (_tag != null) {
            stmt.bindString(9, _tag);
        }
 
        Integer _sim = entity.get_sim();
        if (_sim != null) {
            stmt.bindLong(10, _sim);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; the offset lets its columns begin partway
        // through a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public InterceptLogEntry readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; the phone number is read without an isNull check
        // because the column is NOT NULL.
        InterceptLogEntry entity = new InterceptLogEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // _phoneNumber
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // _category
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // _date
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // _phoneLocation
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // _isRead
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // _name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // _cloudNote
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // _tag
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // _sim
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, InterceptLogEntry entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.set_phoneNumber(cursor.getString(offset + 1));
        entity.set_category(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.set_date(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.set_phoneLocation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.set_isRead(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.set_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.set_cloudNote(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.set_tag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.set_sim(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(InterceptLogEntry entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, so later key-based calls
        // address the row just written.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(InterceptLogEntry entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Every column has a setter, so an existing entity can be refreshed through the in-place
        // readEntity.
        return true;
    }
    

    /**
     * Properties of entity InterceptLogEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {

        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal equals the cursor offset used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true,
                "_id");
        public final static Property _phoneNumber = new Property(1, String.class,
                "_phoneNumber", false, "_PHONE_NUMBER");
        public final static Property _category = new Property(2, Integer.class,
                "_category", false, "_CATEGORY");
        public final static Property _date = new Property(3, Long.class, "_date",
                false, "_DATE");
        public final static Property _phoneLocation = new Property(4, String.class,
                "_phoneLocation", false, "_PHONE_LOCATION");
        public final static Property _isRead = new Property(5, Integer.class,
                "_isRead", false, "_IS_READ");
        public final static Property _name = new Property(6, String.class, "_name",
                false, "_NAME");
        public final static Property _cloudNote = new Property(7, String.class,
                "_cloudNote", false, "_CLOUD_NOTE");
        public final static Property _tag = new Property(8, String.class, "_tag",
                false, "_TAG");
        public final static Property _sim = new Property(9, Integer.class, "_sim",
                false, "_SIM");
    }
}
