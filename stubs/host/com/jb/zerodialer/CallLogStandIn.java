/*
 * Only these columns exist, while the platform call log also has others, such as countryiso.
 */
package com.jb.zerodialer;

/**
 * Stands in for the platform call log provider (authority call_log): the calls table behind
 * content://call_log/calls.
 */
public class CallLogStandIn extends SqliteStandIn {

    @Override
    protected String[] schema() {
        return new String[] { "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number, date INTEGER,"
                + " duration INTEGER DEFAULT 0, type INTEGER, new INTEGER DEFAULT 1, name, numbertype, numberlabel, features INTEGER DEFAULT 0, is_read INTEGER DEFAULT 0)" };
    }
}
