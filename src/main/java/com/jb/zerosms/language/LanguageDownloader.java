/*
 * Singleton that runs at most one background DownloadTask per URL and streams each response body
 * into a given output stream. pendingDownloads maps each URL to its running task. A repeat request
 * for a pending URL only adds its listener to that task, and the task removes the entry when it
 * finishes.
 */
package com.jb.zerosms.language;

import com.jb.zerosms.util.BackgroundExecutor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class LanguageDownloader {
    
    /**
     * Keyed by URL, with the DownloadTask as the value; DownloadTask removes its own entry in its
     * finally block.
     */
    Map pendingDownloads;
    
    public LanguageDownloader() {
        pendingDownloads = new HashMap();
    }
    
    private static LanguageDownloader instance;
    
    public static synchronized LanguageDownloader getInstance() {
        if(instance == null) {
            instance = new LanguageDownloader();
        }
        return instance;
    }
    
    /**
     * The task is registered before it is queued, so a second call for the same URL finds it
     * pending and joins it.
     */
    public void download(String url, DownloadListener listener) {
        if (!pendingDownloads.containsKey(url)) {
            Runnable runnable = new DownloadTask(this, listener, url);
            pendingDownloads.put(url, runnable);
            BackgroundExecutor.getInstance().execute(runnable);
        } else {
            DownloadTask task = (DownloadTask)pendingDownloads.get(url);
            if (task != null) {
                task.addListener(listener);
            }
        }
    }
    
    public boolean isDownloadPending(String url) {
        return pendingDownloads.containsKey(url);
    }
    
    /**
     * Returns true only when the whole body was read to end of stream; any IOException is printed
     * and yields false.
     */
    boolean downloadToStream(String url, OutputStream stream) {
        HttpURLConnection con = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            URL url2 = new URL(url);
			con = (HttpURLConnection) url2.openConnection();
			in = new BufferedInputStream (con.getInputStream (), 0x2000);				
			// Both streams use 0x2000-byte (8192) buffers, so the byte-at-a-time loop below does
			// not reach the connection or the file on every byte.
			out = new BufferedOutputStream(stream, 0x2000);
            int n;
            while ((n = in.read()) != -1)
                out.write(n);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
	final HttpURLConnection httpUrlConnection = con;
	if (httpUrlConnection != null) {
	    httpUrlConnection.disconnect();
	}
	try {
	    // Closing out flushes the last buffered bytes into the caller's stream and closes that
	    // stream too.
	    if (out != null) {
		out.close();
	    }
	    if (in != null) {
		in.close();
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	}
        }
    }
}
