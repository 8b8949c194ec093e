/*
 * One callback that receives the loaded Contact as its argument.
 */
package com.jb.zerosms.data;

/**
 * Told when a Contact has loaded; called on the loader thread.
 */
public interface ContactListener {

	public void onContactChanged(Contact contact);
}
