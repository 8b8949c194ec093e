/*
 * Runs each request on a pool thread. send opens an HttpURLConnection, sets timeouts and headers,
 * and writes the form for a POST; the handler then reads and reports the reply. The connection is
 * always disconnected and sendFinish is called last, so onFinish follows the result callback. An
 * IOException before the reply is read becomes a failure with status 0.
 */
package com.jb.zerocontacts.intercept.net.asynchttp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 * Makes HTTP requests on worker threads and hands the replies to a response handler.
 */
public class AsyncHttpClient {
    /**
     * Applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * Cached pool: each waiting request gets a thread, and idle threads are reused.
     */
    private final ExecutorService mThreadPool = Executors.newCachedThreadPool();

    /** POSTs the params as a url-encoded form. */
    public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        // The encoded form is plain ASCII, so the default charset used by getBytes does not alter
        // it.
        send(url, null, params.toString().getBytes(), handler);
    }

    /**
     * @param tag names the request (it is not used to cancel it)
     * @param headers request headers, may be null
     */
    public void get(Object tag, String url, Header[] headers, AsyncHttpResponseHandler handler) {
        send(url, headers, null, handler);
    }

    private void send(final String url, final Header[] headers, final byte[] form,
            final AsyncHttpResponseHandler handler) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    if (headers != null) {
                        for (Header header : headers) {
                            conn.setRequestProperty(header.getName(), header.getValue());
                        }
                    }
                    if (form != null) {
                        // Enabling output makes the connection send a POST; without a form it
                        // stays a GET.
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(form);
                        out.close();
                    }
                    handler.sendResponse(conn);
                } catch (IOException e) {
                    // Covers connect, write and read errors, including a timeout after 30 seconds.
                    handler.sendResult(0, null, null, e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    handler.sendFinish();
                }
            }
        });
    }
}
