/*
 * Opens messaging.db through the application object, with the schema version taken from
 * ServerConfig.protocolFlags. onCreate creates the ContactGroup table, seeded from the groupName
 * resource array, then the three save tables; onUpgrade reruns the same steps. Every statement
 * uses CREATE TABLE IF NOT EXISTS, so an upgrade keeps existing tables and rows and alters no
 * columns. A SQLException stops the remaining creation steps and is discarded.
 */
package com.jb.zerosms.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.R;
import com.jb.zerosms.device.ServerConfig;

public class MessagingDbHelper extends SQLiteOpenHelper
{
    private static final String dbname = "messaging.db";
    private Context context;

    public MessagingDbHelper(Context context) {
        // The context argument is not used; both the helper and later resource lookups use the
        // application object.
        super(MmsApp.getApplication(), dbname, null, ServerConfig.protocolFlags);
        this.context = MmsApp.getApplication();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
       try {
            createContactGroupTable(db);
            createSaveTables(db);
        } catch (SQLException e) {
        }

    }

    public void createSaveTables(SQLiteDatabase db) {
        createActivityTable(db);
        createSaveNameTable(db);
        createSaveDataTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public void createContactGroupTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ContactGroup(_id INTEGER PRIMARY KEY,"
                + "name text,contactId text,groupNameresId text)");
        Cursor cursor = db.query("ContactGroup", new String[] {"_id"}, null, null, null, null,
                null);
        // Seeds only when the table is empty or the query returned null; an array of 4 names
        // yields rows with groupNameresId "0" to "3" and contactId "-1".
        if (cursor != null && cursor.getCount() == 0 || cursor == null) {
            CharSequence[] names = context.getResources().getTextArray(R.array.groupName);
            // One ContentValues is reused because each pass overwrites the same three keys before
            // inserting.
            ContentValues values = new ContentValues();
            for (int i = 0; i < names.length; i++) {
                values.put("name", names[i].toString());
                values.put("contactId", "-1");
                values.put("groupNameresId", String.valueOf(i));
                db.insert("ContactGroup", null, values);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public void createActivityTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ActivityTable(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name text)");
    }

    public void createSaveNameTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SaveNameTable(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name text)");
    }

    public void createSaveDataTable(SQLiteDatabase db) {
        // The composite key allows one value per name for each activity and save-name pair.
        db.execSQL("CREATE TABLE IF NOT EXISTS SaveDataTable(SaveNameID INTEGER,ActivityID INTEGER,"
                + "name text, "
                + " value text, PRIMARY KEY(ActivityID,SaveNameID,name))");
    }

}
