/*
 * Caches avatar drawables by phone number and fills misses on one low-priority background thread.
 * A miss stores the caller's AvatarCallback in pendingCallbacks and queues the number in
 * loadQueue. AvatarLoadThread then loads the avatar, stores it and calls back. recentKeys keeps
 * keys oldest first and drives eviction when evictionEnabled is set.
 */
package com.jb.zerosms.data;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.util.Loger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AvatarCache {

	public static int cacheLimit = 20;
	public static int hitCount = 0;
	static AvatarLoadQueue loadQueue = new AvatarLoadQueue();
	static Map pendingCallbacks = new HashMap();
	static List recentKeys = new LinkedList();
	static Map avatarCache = new HashMap();
	static Object loaderLock = new Object();
	public static Thread loaderThread;
	public static boolean evictionEnabled = false;

	/**
	 * Sizes cacheLimit from the longer screen side: 30 up to 800 px, plus one per 50 px above
	 * that. For example, 1920 px gives round(1120 / 50) + 30 = 52. On any failure cacheLimit keeps
	 * its old value, which is 20 by default.
	 */
	public static void initialize(boolean pEvictionEnabled) {
		evictionEnabled = pEvictionEnabled;
		try {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) MmsApp.getApplication().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			display.getMetrics(dm);

			int maxLength = dm.heightPixels;
			if (maxLength < dm.widthPixels) {
				maxLength = dm.widthPixels;
			}
			int primaryAmount = 800;
			int defaultLimit = 30;
			int increased = 50;

			if (maxLength <= primaryAmount) {
				cacheLimit = defaultLimit;
			} else {

				float space = maxLength - primaryAmount;
				space /= increased;
				cacheLimit = Math.round(space) + defaultLimit;
			}
		} catch (Throwable throwable) {
			;
		}
		// Starts a loader only when none is alive, so repeated calls keep a single thread.
		synchronized (loaderLock) {
			if (loaderThread == null || !loaderThread.isAlive()) {
				loaderThread = new AvatarLoadThread();
				loaderThread.setName("LoadAvatarThread");
				loaderThread.setPriority(Thread.MIN_PRIORITY);
				loaderThread.start();
			}
		}
	}

	/**
	 * On a miss with a callback, that callback replaces any earlier one for the same number and a
	 * load is queued; the caller gets null until the load finishes.
	 */
	public static BitmapDrawable getAvatar(String phone, AvatarCallback callback) {
		BitmapDrawable cachedAvatar = getCachedAvatar(phone);
		if (cachedAvatar == null && callback != null) {
			synchronized (pendingCallbacks) {
				pendingCallbacks.put(phone, callback);
			}
			queueLoad(phone);
		}
		return cachedAvatar;
	}

	public static BitmapDrawable getAvatar(String phone, AvatarCallback callback, boolean forceLoad) {
		BitmapDrawable cachedAvatar = getCachedAvatar(phone);
		// Without forceLoad this is a plain lookup that never queues a load.
		if (forceLoad && cachedAvatar == null && callback != null) {
			synchronized (pendingCallbacks) {
				pendingCallbacks.put(phone, callback);
			}
			queueLoad(phone);
		}
		return cachedAvatar;
	}

	private static BitmapDrawable getCachedAvatar(String key) {
		BitmapDrawable result = null;
		synchronized (avatarCache) {
			if (avatarCache.containsKey(key)) {
				result = (BitmapDrawable) avatarCache.get(key);
				// Moving the hit to the end keeps recentKeys oldest first for eviction. Where both
				// locks nest, avatarCache is always taken first.
				synchronized (recentKeys) {
					recentKeys.remove(key);
					recentKeys.add(key);
				}
			}
		}
		return result;
	}

	private static void queueLoad(String phone) {
		synchronized (loadQueue) {
			if (!loadQueue.contains(phone)) {
				// A full queue drops one waiting key before the new one is added, so the queue
				// stays within cacheLimit.
				if (loadQueue.size() >= cacheLimit) {
					if (Loger.isD()) {
						Loger.i("AvatarCache", "Stack bigger then 20");
					}
					loadQueue.remove();
				}
				loadQueue.add(phone);
			}
		}
	}

	/**
	 * Adds without evicting, even when evictionEnabled is set.
	 */
	public static void putAvatar(String phone, BitmapDrawable avatar) {
		if (phone != null && avatar != null) {
			synchronized (avatarCache) {
				synchronized (recentKeys) {
					recentKeys.add(phone);
					avatarCache.put(phone, avatar);
					return;
				}
			}
		}
	}

	/**
	 * The result reflects membership in recentKeys, not whether a drawable was stored.
	 */
	public static boolean removeAvatar(String key) {
		if (key == null) {
			return false;
		} else {
			boolean isRemoved = false;
			synchronized (recentKeys) {
				isRemoved = recentKeys.remove(key);
			}
			synchronized (avatarCache) {
				avatarCache.remove(key);
			}
			return isRemoved;
		}
	}

	public static void clearAvatars() {
		synchronized (avatarCache) {
			synchronized (recentKeys) {
				String key;
				while (recentKeys.size() > 0) {
					key = (String) recentKeys.remove(0);
					avatarCache.remove(key);
				}
			}

			while (avatarCache.size() > 0) {
				avatarCache.clear();
			}
		}
	}
}
