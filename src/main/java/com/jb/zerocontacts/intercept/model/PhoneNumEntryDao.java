/*
 * Maps PhoneNumEntry objects to the interceptPhoneNums SQLite table, with the same structure as
 * InterceptLogEntryDao: schema creation and dropping, binding an entity into a statement, and
 * reading cursor rows at an offset. The column order in createTable, the bind positions 1 to 10,
 * the cursor offsets +0 to +9 and the Properties ordinals must stay in step. Boolean fields are
 * stored as INTEGER 0 or 1 and read back as true for any non-zero value. Because _PHONE_NUMBER is
 * UNIQUE, the table holds at most one row per number.
 */
package com.jb.zerocontacts.intercept.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jb.zerocontacts.intercept.greendao.AbstractDao;
import com.jb.zerocontacts.intercept.greendao.internal.DaoConfig;
import com.jb.zerocontacts.intercept.greendao.Property;

public class PhoneNumEntryDao extends AbstractDao<PhoneNumEntry, Long> {

    public static final String TABLENAME = "interceptPhoneNums";


    public PhoneNumEntryDao(DaoConfig config) {
        super(config);
    }
    
    public PhoneNumEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With UNIQUE on _PHONE_NUMBER, inserting a second row with the same number violates the
        // constraint; the single index created below covers _CATEGORY only, and the UNIQUE
        // constraint already gives the phone number its own index.
        db.execSQL("CREATE TABLE " + constraint + "'interceptPhoneNums' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'_PHONE_NUMBER' TEXT NOT NULL UNIQUE ," + // 1: _phoneNumber
                "'_CATEGORY' INTEGER," + // 2: _category
                "'_NAME' TEXT," + // 3: _name
                "'_TAG' TEXT," + // 4: _tag
                "'_PHONE_LOC' TEXT," + // 5: _phoneLoc
                "'_CLOUD_NOTE' TEXT," + // 6: _cloudNote
                "'_IS_INTERCEPT' INTEGER," + // 7: _isIntercept
                "'_IS_UPLOADED' INTEGER," + // 8: _isUploaded
                "'_MARK_TYPE' INTEGER);"); // 9: _markType
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_interceptPhoneNums__CATEGORY ON interceptPhoneNums" +
                " (_CATEGORY);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table also removes its category index in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'interceptPhoneNums'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PhoneNumEntry entity) {
        // Clearing first makes every null field skipped below go in as NULL rather than a value
        // left from an earlier bind on this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite assigns the next AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The phone number must be set before saving, because Android's bindString rejects null
        // with an IllegalArgumentException.
        stmt.bindString(2, entity.get_phoneNumber());
 
        Integer _category = entity.get_category();
        if (_category != null) {
            stmt.bindLong(3, _category);
        }
 
        String _name = entity.get_name();
        if (_name != null) {
            stmt.bindString(4, _name);
        }
 
        String _tag = entity.get_tag();
        if (_tag != null) {
            stmt.bindString(5, _tag);
        }
 
        String _phoneLoc = entity.get_phoneLoc();
        if (_phoneLoc != null) {
            stmt.bindString(6, _phoneLoc);
        }
 
        String _cloudNote = entity.get_cloudNote();
        if (_cloudNote != null) {
            stmt.bindString(7, _cloudNote);
        }
 
        // get_isIntercept returns a primitive that is boxed here, so this is never null; an entity
        // with a null flag is stored as 0.
        Boolean _isIntercept = entity.get_isIntercept();
        if (_isIntercept != null) {
            stmt.bindLong(8, _isIntercept ? 1L: 0L);
        }
 
        // A null upload flag leaves parameter 9 unbound, so the column is stored as NULL.
        Boolean _isUploaded = entity.get_isUploaded();
        if (_isUploaded != null) {
            stmt.bindLong(9, _isUploaded ? 1L: 0L);
        }
 
        // The int mark type is boxed, so this check always passes and column 10 is always bound, 0
        // by default.
        Integer _markType = entity.get_markType();
        if (_markType != null) {
            stmt.bindLong(10, _markType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PhoneNumEntry readEntity(Cursor cursor, int offset) {
        // Boolean columns are read as short and compared with 0, so a stored 1 becomes true and 0
        // becomes false; the phone number skips the isNull check because its column is NOT NULL.
        PhoneNumEntry entity = new PhoneNumEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // _phoneNumber
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // _category
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // _name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // _tag
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // _phoneLoc
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // _cloudNote
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // _isIntercept
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // _isUploaded
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // _markType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PhoneNumEntry entity, int offset) {
        // Refreshes an existing entity in place, with the same offsets and conversions as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.set_phoneNumber(cursor.getString(offset + 1));
        entity.set_category(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.set_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.set_tag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.set_phoneLoc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.set_cloudNote(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.set_isIntercept(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.set_isUploaded(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.set_markType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PhoneNumEntry entity, long rowId) {
        // The inserted row id is stored as the entity's id, so later updates and deletes by key
        // find the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PhoneNumEntry entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Every column has a setter, which lets the in-place readEntity refresh existing entities.
        return true;
    }
    

    /**
     * Properties of entity PhoneNumEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {

        /**
         * Ordinals match the cursor offsets; _isIntercept and _isUploaded are typed Boolean even
         * though their columns hold INTEGER 0 or 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true,
                "_id");
        public final static Property _phoneNumber = new Property(1, String.class,
                "_phoneNumber", false, "_PHONE_NUMBER");
        public final static Property _category = new Property(2, Integer.class,
                "_category", false, "_CATEGORY");
        public final static Property _name = new Property(3, String.class, "_name",
                false, "_NAME");
        public final static Property _tag = new Property(4, String.class, "_tag",
                false, "_TAG");
        public final static Property _phoneLoc = new Property(5, String.class,
                "_phoneLoc", false, "_PHONE_LOC");
        public final static Property _cloudNote = new Property(6, String.class,
                "_cloudNote", false, "_CLOUD_NOTE");
        public final static Property _isIntercept = new Property(7, Boolean.class,
                "_isIntercept", false, "_IS_INTERCEPT");
        public final static Property _isUploaded = new Property(8, Boolean.class,
                "_isUploaded", false, "_IS_UPLOADED");
        public final static Property _markType = new Property(9, Integer.class,
                "_markType", false, "_MARK_TYPE");
    }
}
