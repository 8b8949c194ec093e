package com.jb.zerodialer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Base of the content-provider stand-ins (contacts, call log, SMS): rows live in an in-memory
 * SQLite database made from the subclass's schema. A URI names its table by its first path
 * segment (or the subclass's table) and one row by a following id. Writes notify the URI, which
 * a query's cursor watches, as the platform's providers do.
 */
public abstract class SqliteStandIn extends ContentProvider {

    protected SQLiteDatabase db;

    protected abstract String[] schema();

    /** The table written to. */
    protected String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    /** The table or view read from; null for a URI the stand-in does not answer. */
    protected String source(Uri uri) {
        return table(uri);
    }

    @Override
    public boolean onCreate() {
        // The null name gives an in-memory database, so rows last only as long as this provider
        // object, while the platform providers keep theirs on storage.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                for (String sql : schema()) {
                    d.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /** The selection narrowed to the row id the URI ends with, if any; the id comes first in args. */
    protected static String where(Uri uri, String selection) {
        return rowId(uri) == null ? selection : "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
    }

    protected static String[] args(Uri uri, String[] selectionArgs) {
        String id = rowId(uri);
        if (id == null) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = id;
        for (int i = 0; i < n; i++) {
            all[i + 1] = selectionArgs[i];
        }
        return all;
    }

    private static String rowId(Uri uri) {
        List<String> path = uri.getPathSegments();
        return path.size() > 1 && TextUtils.isDigitsOnly(path.get(1)) ? path.get(1) : null;
    }

    protected void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String source = source(uri);
        if (source == null) {
            return null;
        }
        Cursor cursor = db.query(source, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
        notifyChange(uri);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
        notifyChange(uri);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI has no MIME type here, whereas the platform providers return one for the URIs
        // they serve.
        return null;
    }
}
