/*
 * Reads package info from an archive file, points its source directories at that file, and asks
 * the package manager for resources built from it.
 */
package com.jb.zerosms.modules.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * Opens the resources of a theme package file that is not installed.
 */
public class PluginLoader {

	/**
	 * Throws when the file is no readable package.
	 */
	public static Resources loadResources(Context context, String path) throws Exception {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo info = pm.getPackageArchiveInfo(path, 0).applicationInfo;
		// Both paths are set to the archive, so the resources are read from that file.
		info.sourceDir = path;
		info.publicSourceDir = path;
		return pm.getResourcesForApplication(info);
	}
}
