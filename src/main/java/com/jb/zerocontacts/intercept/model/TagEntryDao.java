/*
 * Maps TagEntry objects to rows of the TagEntry SQLite table and back, using the _tag string as
 * the primary key. createTable and dropTable manage the schema. bindValues writes an entity's six
 * fields into statement positions 1 to 6, and both readEntity variants read them back from cursor
 * columns offset+0 to offset+5. The CREATE column order, bind positions, read offsets and Property
 * ordinals must therefore stay aligned. Booleans are stored as 0/1 integers, and null fields are
 * left unbound so they stay SQL NULL.
 */
package com.jb.zerocontacts.intercept.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jb.zerocontacts.intercept.greendao.AbstractDao;
import com.jb.zerocontacts.intercept.greendao.internal.DaoConfig;
import com.jb.zerocontacts.intercept.greendao.Property;

/**
 * Data access for the TagEntry table, keyed by the _tag string; column indexes 0 to 5 here must
 * match the order in TagEntryDao.Properties.
 */
public class TagEntryDao extends AbstractDao<TagEntry, String> {

    /**
     * createTable and dropTable spell the table name out literally instead of using this constant,
     * so renaming the table means changing all three.
     */
    public static final String TABLENAME = "TagEntry";


    public TagEntryDao(DaoConfig config) {
        super(config);
    }
    
    public TagEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts "CREATE TABLE IF NOT EXISTS 'TagEntry' (", so
        // calling this on a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _TAG is the primary key, and _MARK_TYPE is UNIQUE: two entries with the same non-null
        // mark type cannot both be stored, though SQLite allows several NULLs there.
        db.execSQL("CREATE TABLE " + constraint + "'TagEntry' (" + //
                "'_TAG' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: _tag
                "'_IS_ON' INTEGER," + // 1: _isOn
                "'_IS_SELF_DIFINITION' INTEGER," + // 2: _isSelfDifinition
                "'_MARK_TYPE' INTEGER UNIQUE," + // 3: _markType
                "'_TAG_ICON_URL'  TEXT," + // 4: _tagIconUrl
                "'_FUN_TYPE' INTERGER);"); // 5: _funType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TagEntry'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TagEntry entity) {
        // The statement is reused across entities; without clearing, a null field would keep the
        // previous entity's bound value instead of becoming NULL.
        stmt.clearBindings();
 
        String _tag = entity.get_tag();
        if (_tag != null) {
            stmt.bindString(1, _tag);
        }
 
        Boolean _isOn = entity.get_isOn();
        if (_isOn != null) {
            // True is stored as 1 and false as 0; readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(2, _isOn ? 1l: 0l);
        }
 
        Boolean _isSelfDifinition = entity.get_isSelfDifinition();
        if (_isSelfDifinition != null) {
            stmt.bindLong(3, _isSelfDifinition ? 1l: 0l);
        }
 
        Integer _markType = entity.get_markType();
        if (_markType != null) {
            stmt.bindLong(4, _markType);
        }
 
        String _tagIconUrl = entity.get_tagIconUrl();
        if (_tagIconUrl != null) {
            stmt.bindString(5, _tagIconUrl);
        }
 
        // _funType is bound too, as column 6, so readEntity finds the written value at index 5.
        Integer _funType = entity.get_funType();
        if (_funType != null) {
            stmt.bindLong(6, _funType);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column, so a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TagEntry readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; offset lets a row that starts at a later cursor
        // column, such as in a join, be read the same way.
        TagEntry entity = new TagEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _tag
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // _isOn
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // _isSelfDifinition
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // _markType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5)
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TagEntry entity, int offset) {
        // Refreshes an existing instance in place, using the same column-to-field mapping as the
        // constructor-based variant.
        entity.set_tag(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.set_isOn(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.set_isSelfDifinition(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.set_markType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.set_tagIconUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.set_funType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(TagEntry entity, long rowId) {
        // The key is the tag string, not the SQLite rowid, so rowId is ignored and the entity's
        // own tag is returned.
        return entity.get_tag();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(TagEntry entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.get_tag();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets existing rows be updated through this DAO.
        return true;
    }

    /**
     * Properties of entity TagEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {

        /**
         * Each first argument is the cursor offset that readEntity uses for that column, and the
         * fourth argument marks a primary-key property.
         */
        public final static Property _tag = new Property(0, String.class, "_tag", true, "_TAG");
        public final static Property _isOn = new Property(1, Boolean.class, "_isOn", false, "_IS_ON");
        public final static Property _isSelfDifinition = new Property(2, Boolean.class, "_isSelfDifinition", false, "_IS_SELF_DIFINITION");
        public final static Property _markType = new Property(3, Integer.class, "_markType", false, "_MARK_TYPE");
        public final static Property _tagIconUrl = new Property(4, String.class, "_tagIconUrl", true, "_TAG_ICON_URL");
        public final static Property _funType = new Property(5,Integer.class,"_funType",false,"_FUN_TYPE");
    }
}
