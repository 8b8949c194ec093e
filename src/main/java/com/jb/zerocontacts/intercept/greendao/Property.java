/*
 * Immutable description of one column: its position, Java type, field name, key flag and SQL
 * column name. DaoConfig reads these to order the columns and find the key.
 */
package com.jb.zerocontacts.intercept.greendao;

/**
 * One column of an entity table, as a DAO's nested Properties class declares it.
 */
public class Property {
    /** Position of the column in the DAO's column list, bind and cursor order. */
    public final int ordinal;
    public final Class<?> type;
    public final String name;
    /**
     * Only the first property with this flag becomes the table's key in DaoConfig.
     */
    public final boolean primaryKey;
    public final String columnName;

    public Property(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        this.ordinal = ordinal;
        this.type = type;
        this.name = name;
        this.primaryKey = primaryKey;
        this.columnName = columnName;
    }
}
