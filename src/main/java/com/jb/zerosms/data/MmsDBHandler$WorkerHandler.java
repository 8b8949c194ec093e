package com.jb.zerosms.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs one operation on the work looper and stores its result in the holder's cookie. It then
 * posts the same holder back to the owner with the original what and arg1.
 */
public class MmsDBHandler$WorkerHandler extends Handler {
	public SQLiteDatabase MessagingDB;
	final MmsDBHandler owner;

	public MmsDBHandler$WorkerHandler(final MmsDBHandler mmsdbhandler, Looper looper, Context context) {
		super(looper);
		owner = mmsdbhandler;
	}

	@Override
	public void handleMessage(Message msg) {
		final AsyncQueryHolder args = (AsyncQueryHolder) msg.obj;
		final int what = msg.what;
		final int event_arg = msg.arg1;

		synchronized (MmsDBHandler.class) {
			try {
				// If the database can't be opened, no reply is sent, so no hook fires for that
				// token.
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
					// SQLiteDatabase.insert returns -1 when the row can't be inserted.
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
		// The reply is sent after the lock is released. args.handler is the owning MmsDBHandler,
		// so the reply is handled on the main looper.
		Message reply = args.handler.obtainMessage(what);
		reply.obj = args;
		reply.arg1 = msg.arg1;
		reply.sendToTarget();
	}

}
