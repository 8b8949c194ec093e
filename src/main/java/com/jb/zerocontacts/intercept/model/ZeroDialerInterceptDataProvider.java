/*
 * Exposes the intercept phone-number and intercept-log tables through a ContentProvider under
 * AUTHORITY. onCreate opens the writable database through the InterceptDBOpenHelper singleton and
 * builds a DaoSession on it. query takes its table names from that session's DAOs, while insert,
 * update and delete call mDb directly with literal table names. The static UriMatcher sorts
 * incoming URIs. Every pattern under a table path goes to that same table, and the URI suffix does
 * not filter rows; only selection and selectionArgs do. The public update and delete methods share
 * one private helper.
 */
package com.jb.zerocontacts.intercept.model;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ZeroDialerInterceptDataProvider extends ContentProvider {

    public static final String DB_NAME = "Intercept";
    public static final String AUTHORITY = "com.jb.zerocontacts.intercept.dataprovider";
    public static final String CONTENT_HEAD = "content://";
    public static final String ITEM_INTERCEPT_LOG_CONTENT_URI = CONTENT_HEAD + AUTHORITY + "/interceptLogs";
    public static final String ITEM_INTERCEPT_NUM_CONTENT_URI = CONTENT_HEAD + AUTHORITY + "/interceptPhoneNums";

    /**
     * Match codes returned by uriMatcher; they only need to differ from each other and from
     * UriMatcher.NO_MATCH (-1).
     */
    private static final int UM_INTERCEPT_NUM_ALL = 3;
    private static final int UM_INTERCEPT_NUM_ID = 5;
    private static final int UM_INTERCEPT_NUM_NUM = 7;
    private static final int UM_INTERCEPT_NUM_CATEGORY = 9;

    private static final int UM_INTERCEPT_LOG_ALL = 2;
    private static final int UM_INTERCEPT_LOG_ID = 4;
    private static final int UM_INTERCEPT_LOG_NUM = 6;
    private static final int UM_INTERCEPT_LOG_NUM_CATEGORY = 10;
    private static final int UM_INTERCEPT_LOG_WHITE_BLACK = 8;

    /**
     * Built once in the static initializer and shared by every provider instance.
     */
    private static final UriMatcher uriMatcher;

    /**
     * Assigned in onCreate; every other method assumes onCreate has already run.
     */
    private SQLiteDatabase mDb;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private PhoneNumEntryDao mPhoneNumEntryDao;
    private InterceptLogEntryDao mInterceptLogDao;

    /**
     * Closes the database only while it is open, so calling close twice does nothing extra.
     */
    public void close() {
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Runs the shared helper in delete mode; the deleted-row count is discarded and 0 is
        // always returned.
        update(uri, null, selection, selectionArgs, false);
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, so no MIME type is reported.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        Uri res = null;
        String tablename = null;
        Uri tableUri = null;

        // Only the two bare table URIs are accepted here: .../interceptLogs matches
        // UM_INTERCEPT_LOG_ALL, while .../interceptLogs plus a column segment throws
        // IllegalArgumentException.
        switch (uriMatcher.match(uri)) {
            case UM_INTERCEPT_NUM_ALL:
                tablename = "interceptPhoneNums";
                tableUri = Uri.parse(ITEM_INTERCEPT_NUM_CONTENT_URI);
                break;
            case UM_INTERCEPT_LOG_ALL:
                tablename = "interceptLogs";
                tableUri = Uri.parse(ITEM_INTERCEPT_LOG_CONTENT_URI);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        try {
            final long id = mDb.insertOrThrow(tablename, tablename, values);
            if (id > 0) {
                res = ContentUris.withAppendedId(tableUri, id);
            }
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }


        return res;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
    }

    static {
        // With NO_MATCH as the root code, any unregistered URI matches as -1 and falls into the
        // default branches.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "interceptPhoneNums", UM_INTERCEPT_NUM_ALL);
        // The extra segment is the literal column name taken from the DAO's Property. It is
        // matched as fixed text rather than a wildcard, so no row id is parsed from the URI.
        uriMatcher.addURI(AUTHORITY, "interceptPhoneNums/" + PhoneNumEntryDao.Properties.Id.columnName, UM_INTERCEPT_NUM_ID);
        uriMatcher.addURI(AUTHORITY, "interceptPhoneNums/" + PhoneNumEntryDao.Properties._phoneNumber.columnName, UM_INTERCEPT_NUM_NUM);
        uriMatcher.addURI(AUTHORITY, "interceptPhoneNums/" + PhoneNumEntryDao.Properties._category.columnName, UM_INTERCEPT_NUM_CATEGORY);
        uriMatcher.addURI(AUTHORITY, "interceptLogs", UM_INTERCEPT_LOG_ALL);
        uriMatcher.addURI(AUTHORITY, "interceptLogs/" + InterceptLogEntryDao.Properties.Id.columnName, UM_INTERCEPT_LOG_ID);
        uriMatcher.addURI(AUTHORITY, "interceptLogs/" + InterceptLogEntryDao.Properties._phoneNumber.columnName, UM_INTERCEPT_LOG_NUM);
        uriMatcher.addURI(AUTHORITY, "interceptLogs/" + InterceptLogEntryDao.Properties._category.columnName, UM_INTERCEPT_LOG_NUM_CATEGORY);
    }


    @Override
    public boolean onCreate() {
        // The DaoMaster and session are built on this same connection, so DAO work and direct mDb
        // calls share one database handle.
        mDb = InterceptDBOpenHelper.getInstance(getContext()).getWritableDatabase();
        mDaoMaster = new DaoMaster(mDb);
        mDaoSession = mDaoMaster.newSession();
        mInterceptLogDao = mDaoSession.getInterceptLogEntryDao();
        mPhoneNumEntryDao = mDaoSession.getPhoneNumEntryDao();

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor cursor = null;
        SQLiteDatabase db = null;
        // An unrecognised URI returns a null cursor here, whereas insert and the update/delete
        // helper throw.
        switch (uriMatcher.match(uri)) {
            case UM_INTERCEPT_NUM_ALL:
            case UM_INTERCEPT_NUM_ID:
            case UM_INTERCEPT_NUM_NUM:
            case UM_INTERCEPT_NUM_CATEGORY:
                db = mDb;
                cursor = db.query(mPhoneNumEntryDao.getTablename(), projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case UM_INTERCEPT_LOG_ALL:
            case UM_INTERCEPT_LOG_ID:
            case UM_INTERCEPT_LOG_NUM:
            case UM_INTERCEPT_LOG_NUM_CATEGORY:
            case UM_INTERCEPT_LOG_WHITE_BLACK:
                db = mDb;
                cursor = db.query(mInterceptLogDao.getTablename(), projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                break;
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        // The updated-row count from the helper is discarded, so callers always receive 0.
        update(uri, values, selection, selectionArgs, true);
        return 0;
    }

    /**
     * The update flag chooses between update and delete after a shared URI-to-table mapping; in
     * delete mode values is ignored.
     */
    private int update(Uri uri, ContentValues values, String selection, String[] selectionArgs, boolean update) {
        String tablename = null;

        switch (uriMatcher.match(uri)) {
            case UM_INTERCEPT_NUM_ALL:
            case UM_INTERCEPT_NUM_ID:
            case UM_INTERCEPT_NUM_NUM:
            case UM_INTERCEPT_NUM_CATEGORY:
                tablename = "interceptPhoneNums";
                break;
            case UM_INTERCEPT_LOG_ALL:
            case UM_INTERCEPT_LOG_ID:
            case UM_INTERCEPT_LOG_NUM:
            case UM_INTERCEPT_LOG_NUM_CATEGORY:
            case UM_INTERCEPT_LOG_WHITE_BLACK:
                tablename = "interceptLogs";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The helper does return the affected-row count, but both public callers drop it.
        if (update) {
            return mDb.update(tablename, values, selection, selectionArgs);
        } else {
            return mDb.delete(tablename, selection, selectionArgs);
        }

    }
}
