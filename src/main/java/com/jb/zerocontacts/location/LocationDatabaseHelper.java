/*
 * A bare SQLiteOpenHelper fixed at version 1, with empty hooks.
 */
package com.jb.zerocontacts.location;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the location database; its tables come with the file DatabaseInstallTask extracts over
 * this helper's path, so nothing is created here.
 */
class LocationDatabaseHelper extends SQLiteOpenHelper {

    LocationDatabaseHelper(Context context, String dbName) {
        super(context, dbName, null, 1);
    }

    /**
     * Does nothing, so a database opened before the file is in place stays empty at that path.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
