/*
 * Wraps a contact bitmap, taking the display density from the given resources as BitmapDrawable
 * does.
 */
package com.jb.zerosms.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A contact's photo as a drawable.
 */
public class ContactPhotoDrawable extends BitmapDrawable {

	public ContactPhotoDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
}
