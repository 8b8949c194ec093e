/*
 * Runs SQLite queries, inserts, updates and deletes on a shared worker looper and hands results to
 * subclass callbacks on the main thread. Each start method packs its arguments into an
 * AsyncQueryHolder and posts it with the token as what and the operation as arg1. The worker
 * stores the result in cookie and sends the holder back with the same what and arg1, and
 * handleMessage dispatches it. Both sides synchronize on MmsDBHandler.class, so work and callbacks
 * of all instances run one at a time.
 */
package com.jb.zerosms.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jb.zerosms.util.TaskExecutor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public abstract class MmsDBHandler extends Handler {
	/**
	 * Shared by all instances; the first constructor fetches it from TaskExecutor's work thread,
	 * and so does the next one after cancelWorkLooper clears it.
	 */
	private static Looper workLooper = null;
	public MessagingDbHelper DBHelper;
	private Handler workerHandler;

	static final int EVENT_ARG_QUERY = 1;
	static final int EVENT_ARG_INSERT = 2;
	static final int EVENT_ARG_UPDATE = 3;
	static final int EVENT_ARG_DELETE = 4;

	/**
	 * The default callbacks do nothing; subclasses override the ones they need.
	 */
	protected void onQueryComplete(int token, Cursor cursor) {

	}

	protected void onInsertComplete(int token, long result) {

	}

	protected void onDeleteComplete(int token, int result) {

	}

	protected void onUpdateComplete(int token, int result) {

	}

	public MmsDBHandler(Context context) {
		// Bound to the main looper, so handleMessage and every on...Complete callback run on the
		// main thread.
		super(Looper.getMainLooper());
		synchronized (MmsDBHandler.class) {
			if (workLooper == null) {
				workLooper = TaskExecutor.getInstance().getWorkThread().getLooper();
			}
		}
		DBHelper = new MessagingDbHelper(context);
		workerHandler = new MmsDBHandler.WorkerHandler(this, workLooper, context);
	}

	public void closeDb() {
		DBHelper.close();
	}

	public Looper getWorkLooper() {
		return workLooper;
	}
	
	/**
	 * Existing WorkerHandlers keep their looper; only instances built afterwards fetch it again.
	 */
	public void cancelWorkLooper() {
		workLooper = null;
	}

	/**
	 * Roles by position: uri is the table, sortOrder the column list, where the selection and
	 * projection its arguments, as passed on to SQLiteDatabase.query.
	 */
	public final void startQuery(String uri, int token, String[] sortOrder,
			String where, String[] projection) {
		Message msg = workerHandler.obtainMessage(token);
		msg.arg1 = EVENT_ARG_QUERY;
		AsyncQueryHolder args = new AsyncQueryHolder();
		args.handler = MmsDBHandler.this;
		args.sortOrder = where;
		args.projection = projection;
		args.selectionArgs = sortOrder;
		args.selection = uri;
		msg.obj = args;
		workerHandler.sendMessage(msg);
	}

	public final void startInsert(String uri, int token, ContentValues contentName) {
		Message msg = workerHandler.obtainMessage(token);
		msg.arg1 = EVENT_ARG_INSERT;
		AsyncQueryHolder args = new AsyncQueryHolder();
		args.selection = uri;
		args.handler = MmsDBHandler.this;
		args.values = contentName;
		msg.obj = args;
		workerHandler.sendMessage(msg);
	}

	/**
	 * whereClause and whereArgs travel in the holder's sortOrder and projection fields.
	 */
	public final void startDelete(String tableName, int token, String whereClause, String[] whereArgs) {
		Message msg = workerHandler.obtainMessage(token);
		msg.arg1 = EVENT_ARG_DELETE;
		AsyncQueryHolder args = new AsyncQueryHolder();
		args.selection = tableName;
		args.sortOrder = whereClause;
		args.projection = whereArgs;
		args.handler = MmsDBHandler.this;
		msg.obj = args;
		workerHandler.sendMessage(msg);
	}

	public final void startUpdate(String tableName, int token, String whereClause, String[] whereArgs, ContentValues values) {
		Message msg = workerHandler.obtainMessage(token);
		msg.arg1 = EVENT_ARG_UPDATE;
		AsyncQueryHolder args = new AsyncQueryHolder();
		args.selection = tableName;
		args.sortOrder = whereClause;
		args.projection = whereArgs;
		args.handler = MmsDBHandler.this;
		args.values = values;
		msg.obj = args;
		workerHandler.sendMessage(msg);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		final AsyncQueryHolder args = (AsyncQueryHolder) msg.obj;
		final int what = msg.what;
		final int event_arg = msg.arg1;

		synchronized (MmsDBHandler.class) {
			switch (event_arg) {
				case EVENT_ARG_QUERY:
					Cursor cursor = (Cursor) args.cookie;

					cursor.getCount();
					onQueryComplete(what, cursor);
					break;
				case EVENT_ARG_INSERT:
					// cookie is a boxed Long from insert, -1 when SQLite reports an error; update
					// and delete store boxed Integer row counts.
					onInsertComplete(what, (Long) args.cookie);
					break;
				case EVENT_ARG_UPDATE:
					onUpdateComplete(what, (Integer) args.cookie);

					break;
				case EVENT_ARG_DELETE:
					onDeleteComplete(what, (Integer) args.cookie);
					break;
			}
		}
	}

	public static class WorkerHandler extends Handler {
		public SQLiteDatabase MessagingDB;
		final MmsDBHandler owner;

		public WorkerHandler(final MmsDBHandler owner, Looper looper, Context context) {
			super(looper);
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			final AsyncQueryHolder args = (AsyncQueryHolder) msg.obj;
			final int what = msg.what;
			final int event_arg = msg.arg1;

			// If the database cannot be opened, the message is dropped with no reply, so no
			// on...Complete call arrives for that token.
			synchronized (MmsDBHandler.class) {
				try {
					MessagingDB = owner.DBHelper.getWritableDatabase();
				} catch (IllegalStateException e) {
					return;
				} catch (SQLiteException e) {
					return;
				}
				switch (event_arg) {
					case MmsDBHandler.EVENT_ARG_QUERY: {
						final Cursor cursor = MessagingDB.query(args.selection, args.selectionArgs, args.sortOrder, args.projection, null, null, null);
						args.cookie = cursor;
						break;
					}
					case MmsDBHandler.EVENT_ARG_INSERT: {
						final long insertedId = MessagingDB.insert(args.selection, null, args.values);
						args.cookie = insertedId;
						break;
					}
					case MmsDBHandler.EVENT_ARG_UPDATE: {
						final int updatedCount = MessagingDB.update(args.selection, args.values, args.sortOrder, args.projection);
						args.cookie = updatedCount;
						break;
					}
					case MmsDBHandler.EVENT_ARG_DELETE: {
						final int deletedCount = MessagingDB.delete(args.selection, args.sortOrder, args.projection);
						args.cookie = deletedCount;
						break;
					}
				}
			}
			// The reply goes to the owner's main-looper handler, after the lock is released.
			Message reply = args.handler.obtainMessage(what);
			reply.obj = args;
			reply.arg1 = msg.arg1;
			reply.sendToTarget();
		}

	}
}
