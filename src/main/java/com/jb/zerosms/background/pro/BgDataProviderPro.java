/*
 * Receives data from other components through inserts on fixed content URIs under the
 * "zerodialerdatapro" authority and passes it to BackgroundUploader. insert maps the URI to a
 * code, builds the matching record type from the ContentValues, and forwards it only when the
 * record marks itself valid. The "log" URI writes its string straight to Loger instead. Query,
 * update, delete and getType return fixed empty results, so the provider acts only as an inbound
 * channel.
 */
package com.jb.zerosms.background.pro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.jb.zerocontacts.dualsim.SimFeatureManager;
import com.jb.zerosms.util.Loger;
import com.jb.zerosms.util.ProcessManager;

public class BgDataProviderPro extends ContentProvider {

	public static final String LOG_KEY = "log";

	public final static Uri UPLOAD_URI = Uri
			.parse("content://zerodialerdatapro/upload");
	public final static Uri FLUSH_URI = Uri
			.parse("content://zerodialerdatapro/flush");
	public final static Uri MESSAGE_URI = Uri
			.parse("content://zerodialerdatapro/message");
	public final static Uri SCAN_URI = Uri
			.parse("content://zerodialerdatapro/scan");
	public final static Uri POST_URI = Uri
			.parse("content://zerodialerdatapro/post");
	public final static Uri PUSH_URI = Uri
			.parse("content://zerodialerdatapro/push");
	public final static Uri LOG_URI = Uri
			.parse("content://zerodialerdatapro/log");
	public final static Uri OLD_URI = Uri
			.parse("content://zerodialerdatapro/old");

	/**
	 * The codes here are the case labels in insert; an unregistered URI matches NO_MATCH (-1),
	 * which no case handles, so the insert is dropped.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI("zerodialerdatapro", "upload", 0);
		URI_MATCHER.addURI("zerodialerdatapro", "flush", 1);
		URI_MATCHER.addURI("zerodialerdatapro", "message", 2);
		URI_MATCHER.addURI("zerodialerdatapro", "scan", 3);
		URI_MATCHER.addURI("zerodialerdatapro", "post", 4);
		URI_MATCHER.addURI("zerodialerdatapro", "push", 5);
		URI_MATCHER.addURI("zerodialerdatapro", "log", 6);
		URI_MATCHER.addURI("zerodialerdatapro", "old", 7);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Inserts on the "scan" URI (code 3) or on any unregistered URI fall through with no
		// effect.
		switch (URI_MATCHER.match(uri)) {
		case 0: {
			FullLogRecord record = new FullLogRecord();
			record.fromValues(values);
			if (record.valid) {
				BackgroundUploader.enqueue(record);
			}
			break;
		}
		// Same parsing as "upload", but the record goes to sendFullLog rather than enqueue.
		case 4: {
			FullLogRecord record = new FullLogRecord();
			record.fromValues(values);
			if (record.valid) {
				BackgroundUploader.sendFullLog(record);
			}
			break;
		}
		case 1: {
			CallLogRecord record = new CallLogRecord();
			record.fromValues(values);
			if (record.valid) {
				BackgroundUploader.enqueue(record);
			}
			break;
		}
		case 2: {
			ContactLogRecord record = new ContactLogRecord();
			record.fromValues(values);
			if (record.valid) {
				BackgroundUploader.enqueue(record);
			}
			break;
		}
		case 5: {
			PushData record = new PushData();
			record.fromValues(values);
			if (record.valid) {
				BackgroundUploader.enqueue(record);
			}
			break;
		}
		case 6: {
			// Reads the text stored under LOG_KEY; no record object is built for this path.
			Loger.wfWithoutProcCheck(values.getAsString(LOG_KEY));
			break;
		}
		case 7: {
			final CompactLogRecord record = new CompactLogRecord();
			record.fromValues(values);
			if (record.valid) {
				BackgroundUploader.enqueue(record);
			}
			break;
		}
		}
		// Returns null on every path, so callers never get a row URI back and cannot tell whether
		// a record was accepted.
		return null;
	}

	@Override
	public boolean onCreate() {
		// Both managers are set up with the provider's context when Android creates the provider.
		ProcessManager.init(getContext());
		SimFeatureManager.initAndCheckSupport(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
