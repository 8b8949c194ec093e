/*
 * Built once per DAO class by reflection: reads the DAO's public static TABLENAME and every public
 * field of its nested Properties class, orders those properties by ordinal, and derives the column
 * names and key column from them. These fields are final, so a clone shares the same arrays and
 * database. The identity scope map exists only after initIdentityScope and is null before that.
 */
package com.jb.zerocontacts.intercept.greendao.internal;

import android.database.sqlite.SQLiteDatabase;

import com.jb.zerocontacts.intercept.greendao.AbstractDao;
import com.jb.zerocontacts.intercept.greendao.Property;
import com.jb.zerocontacts.intercept.greendao.identityscope.IdentityScopeType;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * What a DAO needs to know of its table: the database, the table name (the DAO's static
 * TABLENAME), the columns in ordinal order (its nested Properties class) and the primary key column.
 */
public final class DaoConfig implements Cloneable {
    public final SQLiteDatabase db;
    public final String tablename;
    public final Property[] properties;
    public final String[] allColumns;
    /** The first column flagged as primary key. */
    public final String pkColumn;
    private Map<Object, Object> identityScope;

    public DaoConfig(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>> daoClass) {
        this.db = db;
        try {
            // get(null) reads a static field; a missing field or a missing Properties class ends
            // in the RuntimeException below.
            tablename = (String) daoClass.getField("TABLENAME").get(null);
            Field[] fields = Class.forName(daoClass.getName() + "$Properties").getFields();
            // Sized by the number of public fields, so ordinals must run from 0 with no gaps or
            // repeats; an ordinal out of range is wrapped in the RuntimeException below.
            properties = new Property[fields.length];
            for (Field field : fields) {
                Property property = (Property) field.get(null);
                // Placed by ordinal, not by field order, since getFields returns fields in no set
                // order.
                properties[property.ordinal] = property;
            }
        } catch (Exception e) {
            // Any reflection or cast failure comes out as one unchecked exception naming the DAO
            // class.
            throw new RuntimeException("Could not init DaoConfig of " + daoClass, e);
        }
        allColumns = new String[properties.length];
        String pk = null;
        // Properties _id (key) and _number give allColumns [_id, _number] and pkColumn _id.
        for (int i = 0; i < properties.length; i++) {
            allColumns[i] = properties[i].columnName;
            if (pk == null && properties[i].primaryKey) {
                pk = properties[i].columnName;
            }
        }
        // Null when no property is flagged as a key.
        pkColumn = pk;
    }

    @Override
    public DaoConfig clone() {
        try {
            // A shallow copy: the arrays, the database and the identity scope map are shared with
            // the original.
            return (DaoConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Entities are not kept in memory whatever the type: the provider changes the same tables
     * through SQL, and a kept entity would then be stale. The scope stays empty.
     */
    public void initIdentityScope(IdentityScopeType type) {
        // Each call replaces the map with a new empty one, whatever the type.
        identityScope = new HashMap<Object, Object>();
    }

    public Map<Object, Object> getIdentityScope() {
        return identityScope;
    }
}
