/*
 * Plain holder bundling the arguments of one query or update call: projection, selection, sort
 * order, values, cookie and reply handler.
 */
package com.jb.zerosms.data;

import android.content.ContentValues;
import android.os.Handler;

public final class AsyncQueryHolder {

    protected AsyncQueryHolder() {
    }

    public String[] projection;
    public String selection;
    public String[] selectionArgs;
    public String sortOrder;
    public Object cookie;
    public ContentValues values;
    public Handler handler;

}
