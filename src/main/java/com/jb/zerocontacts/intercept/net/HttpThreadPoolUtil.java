/*
 * Runs HTTP GET and POST requests on a small fixed thread pool and posts successful response
 * bodies back through an Android Handler. One enum instance owns both the pool and a
 * DefaultHttpClient built on ThreadSafeClientConnManager, so the pooled threads share one client
 * and its connections. sendReques queues a task that builds the request, executes it, turns the
 * body into a string with read(), and sends that string as a Message. Reset() swaps in a fresh
 * pool and cancels the old one.
 */
package com.jb.zerocontacts.intercept.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 用http获取网络连接
 */

public enum HttpThreadPoolUtil {
    instance;
    public static final String HTTPMETHOD_POST = "post";

    public static final String HTTPMETHOD_GET = "get";

    private static final int BUFF_SIZE = 8192;

    private static final int TIMEOUT = 30;

    private ExecutorService mThreadPool;

    /**
     * Read whenever a pool is created, in the constructor and in Reset(); changing it affects only
     * pools made afterwards.
     */
    public int THREAD_POOL_SIZE = 3;

    public static int MAX_CACHE_SIZE = 50;

    DefaultHttpClient mHttpClient;

    HttpThreadPoolUtil() {
        // With three worker threads, at most three requests run at once; further tasks wait in the
        // executor queue.
        mThreadPool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);

        BasicHttpParams httpParams = new BasicHttpParams();
        //关闭连接失效检查
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        //连接超时响应时间
        HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
        //读数据超时响应时间
        HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
        HttpConnectionParams.setSocketBufferSize(httpParams, BUFF_SIZE);
        //注册http scheme
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Plain HTTP on port 80 and TLS on 443, using the default socket factories.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        mHttpClient = new DefaultHttpClient(manager, httpParams);
    }

    /**
     * 清除线程池队列中未执行的线程
     */
    public void Reset() {
        // The new pool is installed before the old one is shut down, so requests submitted after
        // the swap go to the new pool; shutdownNow drops the old pool's queued tasks and
        // interrupts running ones.
        ExecutorService tmp = mThreadPool;
        mThreadPool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
        tmp.shutdownNow();
    }

    /**
     * 生产请求线程
     * @param context
     * @param url
     * @param params  请求参数
     * @param method      请求方法 post get
     * @param handler     响应后调用的handler
     * @param requestCode 请求号
     */
    public void sendReques(final Context context, final String url, final List params, final String
            method, final Handler handler, final int requestCode) {
        // The request is built and executed on a pool thread; the caller returns immediately.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpUriRequest req = null;
                if (HTTPMETHOD_POST.equals(method)) {
                    HttpPost httpost = new HttpPost(url);
                    try {
                        // Params are form-encoded as UTF-8; if that throws, the POST is still sent
                        // with no body.
                        httpost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                    } catch (UnsupportedEncodingException exp1) {
                        exp1.printStackTrace();
                    }
                    req = httpost;
                } else {

                    if (params != null) {
                        // For GET, params become a UTF-8 query string after ?, so [a=1, b=x y]
                        // gives url?a=1&b=x+y.
                        String queryString = URLEncodedUtils.format(params, "UTF-8");
                        req = new HttpGet(url + "?" + queryString);
                    } else {
                        req = new HttpGet(url);
                    }
                }

                try {
                    HttpResponse response = mHttpClient.execute(req);
                    int statesCode = response.getStatusLine().getStatusCode();
                    // Any status other than 200, including other 2xx codes, puts the body into the
                    // exception message; the exception is caught below, so the handler receives
                    // nothing.
                    if (statesCode != HttpStatus.SC_OK) {
                        String errorString = read(response);
                        throw new Exception(errorString);
                    } else {
                        String result = read(response);
                        if (handler != null) {
                            // what carries the caller's requestCode, arg1 the status and obj the
                            // body string; the message is handled on the Handler's own thread.
                            Message msg = handler.obtainMessage();
                            msg.what = requestCode;
                            msg.arg1 = statesCode;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    // Network errors, timeouts and non-200 replies all end here: printed, with no
                    // callback.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 响应转成字符串
     * @param response 返回相应
     * @return
     */
    final String read(HttpResponse response) throws Exception {
        // Reads the whole entity into memory; IllegalStateException and IOException are rethrown
        // wrapped in a plain Exception.
        String result = "";
        HttpEntity entity = response.getEntity();
        try {
            InputStream inputStream = entity.getContent();
            ByteArrayOutputStream content = new ByteArrayOutputStream();

            // 获取编码方式
            Header header = response.getFirstHeader("Content-Encoding");
            // Gzip is detected by a case-insensitive search for gzip in Content-Encoding, so GZIP
            // and x-gzip both match.
            if (header != null && header.getValue().toLowerCase().indexOf("gzip") > -1) {
                inputStream = new GZIPInputStream(inputStream);
            }

            // Read response into a buffered stream
            int readBytes = 0;
            byte[] sBuffer = new byte[512];
            while ((readBytes = inputStream.read(sBuffer)) != -1) {
                content.write(sBuffer, 0, readBytes);
            }
            // Return result from buffered stream
            result = new String(content.toByteArray());
            return result;
        } catch (IllegalStateException e) {
            throw new Exception(e);
        } catch (IOException e) {
            throw new Exception(e);
        }
    }

}
