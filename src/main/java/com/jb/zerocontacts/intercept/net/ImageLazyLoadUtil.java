/*
 * Shows an icon in an ImageView. A hit in the in-memory map is set at once; otherwise the view
 * gets the loading drawable and a pool worker reads the cache file or downloads the URL into it.
 * The result comes back to the main thread through a Handler. There it is stored in the map and
 * shown only if the view still waits for that same URL. Both maps are touched only on the main
 * thread, so they need no locking.
 */
package com.jb.zerocontacts.intercept.net;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the tag icons into image views in the background: from memory, else from the file cache
 * directory, else from the icon's URL into that directory.
 */
public enum ImageLazyLoadUtil {
    Instance;

    /**
     * Two workers, so at most two icons load at once; further requests queue.
     */
    private final ExecutorService mThreadPool = Executors.newFixedThreadPool(2);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Drawable> mDrawables = new HashMap<String, Drawable>();
    /** The URL each view waits for; a list row reused for another tag waits for the new one. */
    private final Map<ImageView, String> mWaiting = new WeakHashMap<ImageView, String>();

    /** Call on the main thread. */
    public void loadDrawable(final String url, final ImageView iv, Drawable loading, final Drawable failed,
            final String cacheDir) {
        Drawable drawable = TextUtils.isEmpty(url) ? failed : mDrawables.get(url);
        if (drawable != null) {
            mWaiting.remove(iv);
            iv.setImageDrawable(drawable);
            return;
        }
        // Recorded before the task starts, so the callback can tell whether this view was bound to
        // another URL in the meantime.
        mWaiting.put(iv, url);
        iv.setImageDrawable(loading);
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Drawable loaded = load(url, cacheDir);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only successes are kept, so a URL that failed is tried again on the next
                        // call.
                        if (loaded != null) {
                            mDrawables.put(url, loaded);
                        }
                        // A row rebound to another URL fails this test and keeps its newer icon;
                        // the loaded icon is still cached for later.
                        if (url.equals(mWaiting.get(iv))) {
                            mWaiting.remove(iv);
                            iv.setImageDrawable(loaded != null ? loaded : failed);
                        }
                    }
                });
            }
        });
    }

    private Drawable load(String url, String cacheDir) {
        // The file name is the URL's hashCode in hex: a hashCode of 255 gives "ff" and -1 gives
        // "ffffffff".
        File file = new File(cacheDir, Integer.toHexString(url.hashCode()));
        if (!file.exists()) {
            // The download goes into a part file named per thread and is then renamed. A
            // half-written file never has the cache name, and two workers fetching the same URL
            // never write the same file.
            File part = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId() + ".part");
            try {
                file.getParentFile().mkdirs();
                InputStream in = new URL(url).openStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                part.renameTo(file);
            } catch (IOException e) {
                part.delete();
                return null;
            }
        }
        // Null when the file cannot be decoded; the caller then shows failed.
        return Drawable.createFromPath(file.getPath());
    }
}
