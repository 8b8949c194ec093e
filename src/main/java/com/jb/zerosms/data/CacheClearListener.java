/*
 * A single callback with no arguments, saying nothing of what changed.
 */
package com.jb.zerosms.data;

/**
 * Told after a contacts change has emptied the Contact cache.
 */
public interface CacheClearListener {

	public void onCacheCleared();
}
