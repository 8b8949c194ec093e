/*
 * Singleton that keeps at most one DownloadThread per uri. A repeated request for a uri still in
 * the map attaches its listener to the running thread instead of starting a second download. The
 * thread removes its own entry when it finishes. fetchTo is the HTTP copy step that DownloadThread
 * calls.
 */
package com.jb.zerocontacts.location;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class LocationDownloader {
    private static LocationDownloader instance;
    /**
     * Maps each uri to its DownloadThread. Entries are added by download and removed by the thread
     * itself at the end of run.
     */
    Map downloadThreads = new HashMap();

    public static synchronized LocationDownloader getInstance() {
        if (instance == null) {
            instance = new LocationDownloader();
        }
        return instance;
    }


    public void download(String dbPath, String isoCode, long newVersion, DownloadListener callback) {

        if (!downloadThreads.containsKey(dbPath)) {
            DownloadThread thread = new DownloadThread(this, callback, dbPath, isoCode, newVersion);
            downloadThreads.put(dbPath, thread);
            thread.start();
        } else {
            DownloadThread thread = (DownloadThread) downloadThreads.get(dbPath);
            if (thread != null) {
                thread.addListener(callback);
            }
        }
    }


    /**
     * Returns true only if the whole response body was copied without an IOException. An HTTP
     * error status makes getInputStream throw, which gives false. Closing the wrapping buffered
     * stream also closes the outputStream passed in.
     */
    final boolean fetchTo(String dbFilePath, OutputStream outputStream) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(dbFilePath);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), 8192);
            out = new BufferedOutputStream(outputStream, 8192);
            int ch;
            while ((ch = in.read()) != -1) {
                out.write(ch);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }




}
