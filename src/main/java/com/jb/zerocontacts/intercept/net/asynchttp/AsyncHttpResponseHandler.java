/*
 * Turns a finished connection into callbacks. The worker calls sendResponse, which reads the
 * status and copies the body into memory while posting progress. It then passes status, headers
 * and body to sendResult, and AsyncHttpClient calls sendFinish afterwards. Every callback goes
 * through post, so with a Looper they run on that thread in the order posted, and onFinish comes
 * last.
 */
package com.jb.zerocontacts.intercept.net.asynchttp;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.BasicHeader;

/**
 * Receives the reply of a request made by AsyncHttpClient. The callbacks run on the thread that
 * made the handler if it has a Looper, else on the request's worker thread: onSuccess for a 2xx
 * reply or onFailure, then onFinish.
 */
public abstract class AsyncHttpResponseHandler {
    private final Handler mHandler;

    public AsyncHttpResponseHandler() {
        // Captured at construction. A handler made on the main thread reports there; one made on a
        // thread without a Looper runs its callbacks inline on the request thread.
        Looper looper = Looper.myLooper();
        mHandler = looper == null ? null : new Handler(looper);
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    /** @param statusCode 0 when no reply came */
    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    /** @param totalSize -1 when the reply does not tell its length */
    public void onProgress(int bytesWritten, int totalSize) {
    }

    public void onFinish() {
    }

    /** On the worker: reads the reply of the connection and reports it. */
    void sendResponse(HttpURLConnection conn) throws IOException {
        int status = conn.getResponseCode();
        // Status 400 and up reads the error stream, which can be null when there is no body, hence
        // the check below. A 404 with a page sends that page to onFailure with status 404.
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            copy(in, body, conn.getContentLength());
        }
        // Anything from 300 up counts as failure, so a 304 or an unfollowed redirect goes to
        // onFailure with its body.
        sendResult(status, headersOf(conn), body.toByteArray(),
                status < 300 ? null : new HttpResponseException(status, conn.getResponseMessage()));
    }

    final void sendResult(final int status, final Header[] headers, final byte[] body, final Throwable error) {
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    onSuccess(status, headers, body);
                } else {
                    onFailure(status, headers, body, error);
                }
            }
        });
    }

    final void sendFinish() {
        post(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }

    /** Copies and closes both streams, reporting the progress. */
    final void copy(InputStream in, OutputStream out, final int total) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            int written = 0;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                written += count;
                // A final copy of the running count, because the posted Runnable runs later and
                // cannot read the changing written.
                final int done = written;
                // One progress callback per read. If each read fills the buffer, a 20000-byte body
                // reports 8192, 16384 and 20000.
                post(new Runnable() {
                    @Override
                    public void run() {
                        onProgress(done, total);
                    }
                });
            }
        } finally {
            in.close();
            out.close();
        }
    }

    static Header[] headersOf(HttpURLConnection conn) {
        List<Header> headers = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
            // HttpURLConnection reports the status line under a null key; it is not a header and
            // is skipped. A field with several values gives one Header per value.
            if (field.getKey() != null) {
                for (String value : field.getValue()) {
                    headers.add(new BasicHeader(field.getKey(), value));
                }
            }
        }
        return headers.toArray(new Header[headers.size()]);
    }

    private void post(Runnable runnable) {
        if (mHandler == null) {
            // No Looper: the Runnable runs at once on the calling thread.
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
