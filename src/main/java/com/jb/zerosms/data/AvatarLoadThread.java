/*
 * Runs forever taking phone numbers from AvatarCache.loadQueue and loading each missing avatar
 * through its pending callback. It stores the result in the shared maps and evicts the oldest key
 * once the cache grows past cacheLimit. Any throwable ends this thread after it starts a
 * replacement.
 */
package com.jb.zerosms.data;

import android.graphics.drawable.BitmapDrawable;

import com.jb.zerosms.util.Loger;

class AvatarLoadThread extends Thread {
    AvatarLoadThread() {
        super();
    }
    @Override
    public void run() {
        super.run();
        try {
            do {
                String key = AvatarCache.loadQueue.take();
                if (key != null) {
                    boolean cached;
                    synchronized (AvatarCache.avatarCache) {
                        cached = AvatarCache.avatarCache.containsKey(key);
                    }
                    // An avatar cached after its number was queued is not loaded again.
                    if (cached) {
                        if (Loger.isD()) {
                            Loger.i("AvatarCache", "Avatar had been cached, " + key);
                        }
                    } else {
                        AvatarCallback callback;
                        synchronized (AvatarCache.pendingCallbacks) {
                            callback = (AvatarCallback) AvatarCache.pendingCallbacks.remove(key);
                        }
                        if (callback != null) {
                            // Both the load and loadAvatarFinish run on this thread, not on the
                            // main thread.
                            BitmapDrawable bitmap = callback.getAvatarFromDB();
                            // A null result caches nothing and sends no callback, so a later
                            // getAvatar queues the number again.
                            if (bitmap != null) {
                            	String cacheKey = null;
                                synchronized (AvatarCache.recentKeys) {
                                    AvatarCache.recentKeys.add(key);
                                    // Example: with cacheLimit 30, adding the 31st key removes
                                    // index 0, the least recently used key, which is then dropped
                                    // from avatarCache below.
                                    if (AvatarCache.evictionEnabled
                                            && AvatarCache.recentKeys.size() > AvatarCache.cacheLimit) {
                                    	cacheKey = (String) AvatarCache.recentKeys.remove(0);
                                    }
                                }
                                synchronized (AvatarCache.avatarCache){
                                	if (AvatarCache.evictionEnabled) {
                                		if (cacheKey != null) {
                                			
                                			AvatarCache.avatarCache.remove(cacheKey);
                                		}
                                	}
                                    AvatarCache.avatarCache.put(key, bitmap);
                                }
                               

                                callback.loadAvatarFinish();
                            }
                        }
                    }
                }
            } while(true);
        } catch (Throwable ex) {
            Loger.e("", "", ex);
            // The replacement is stored under loaderLock, the same lock initialize uses to check
            // for a live thread.
            synchronized (AvatarCache.loaderLock){
                AvatarCache.loaderThread = new AvatarLoadThread();
                AvatarCache.loaderThread.setName("LoadAvatarThread");
                AvatarCache.loaderThread.setPriority(Thread.MIN_PRIORITY);
                AvatarCache.loaderThread.start();
            }          
        }
    }
}
