/*
 * Implemented by ContactDataItem, which decodes its photo blob and notifies its listeners.
 */
package com.jb.zerosms.data;

import android.graphics.drawable.BitmapDrawable;

/**
 * What AvatarLoadThread asks for a queued avatar: load it, then hear that it is cached.
 */
public interface AvatarCallback {

	public BitmapDrawable getAvatarFromDB();

	public void loadAvatarFinish();
}
