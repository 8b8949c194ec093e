/*
 * Routes the byte-array callbacks to the file callbacks, and overrides sendResponse so the body
 * streams into mFile instead of memory. This class only reads the reply; it sets no Range header
 * itself.
 */
package com.jb.zerocontacts.intercept.net.asynchttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;

/**
 * Downloads into a file, going on from where an earlier download stopped: the request asks for the
 * rest with a Range header ("bytes=<file length>-"). A 206 reply is appended to the file, a 200
 * reply (the whole file) replaces it, and a 416 reply means there is no rest: the file is whole.
 */
public abstract class RangeFileAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    private final File mFile;

    public RangeFileAsyncHttpResponseHandler(File file) {
        mFile = file;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, File file);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, File file);

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers, mFile);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, error, mFile);
    }

    @Override
    void sendResponse(HttpURLConnection conn) throws IOException {
        int status = conn.getResponseCode();
        if (status < 300) {
            // Appends only for 206. A 1000-byte file with a 206 of 500 bytes becomes 1500 bytes,
            // while a 200 writes the file again from the start.
            copy(conn.getInputStream(), new FileOutputStream(mFile, status == HttpURLConnection.HTTP_PARTIAL),
                    conn.getContentLength());
        }
        // A 416 succeeds without copying anything; for other failures the error body is not read.
        boolean whole = status < 300 || status == 416;
        // No body bytes are passed; the file holds them.
        sendResult(status, headersOf(conn), null,
                whole ? null : new HttpResponseException(status, conn.getResponseMessage()));
    }
}
