package com.jb.zerosms.util;

/**
 * App-wide state of the update check and of leaving the app.
 */
public class AppState {
	public static final int STATE_NETWORK_ERROR = 1;
	public static final int STATE_UPDATE_AVAILABLE = 2;
	public static final int STATE_LATEST_VERSION = 3;

	/**
	 * Outcome of the last PermissionUtils.checkPermission, one of the STATE_ values; 0 before any.
	 */
	public static int checkState = 0;

	/**
	 * The server's text for the version it offers.
	 */
	public static String UPDATE_AVAILABLE_MESSAGE = "";

	public static boolean permissionRequested = false;

	public static boolean exiting = false;
}
