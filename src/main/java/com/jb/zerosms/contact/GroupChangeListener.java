/*
 * A single callback carrying one boolean flag.
 */
package com.jb.zerosms.contact;

/**
 * Told on the main thread when the groups cache has changed.
 */
public interface GroupChangeListener {

	public void onGroupsChanged(boolean enabled);
}
