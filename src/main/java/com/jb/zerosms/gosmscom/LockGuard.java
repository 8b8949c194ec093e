/*
 * Per-activity helper that records in a private preference whether the app was in the background
 * when the activity started. It also offers utilities to set a window flag and save window state.
 * onCreate must run first so the manifest disable flag is read before onPause and onStart check
 * it. onPause and onStart also adjust a static counter shared by every instance.
 */
package com.jb.zerosms.gosmscom;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.jb.zerosms.util.ActionUtils;

import java.lang.reflect.Method;

public class LockGuard
{

	private Activity	activity;
	private boolean		guardDisabled	= false;

	/**
	 * Shared by all LockGuard instances. onPause increments it and onStart decrements it, so it
	 * can go negative.
	 */
	private static int	pauseDepth		= 0;

	// WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
	private static int	lockFlag		= 16777216;

	public LockGuard(Activity activity)
	{
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		guardDisabled = readDisableFlag();
	}

	public void onResume()
	{

	}

	public void onDestroy()
	{

	}

	public void onStop()
	{

	}

	/**
	 * Reads the boolean meta-data "disable_lock_guard" from this activity's manifest entry.
	 * Missing meta-data or any lookup exception gives false.
	 */
	private boolean readDisableFlag()
	{
		try
		{
			ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
			Bundle metaData = activityInfo.metaData;
			if (metaData != null)
			{
				return metaData.getBoolean("disable_lock_guard");
			}
		}
		catch (Exception e)
		{
		}
		return false;
	}

	public void setBackgroundPref(boolean state)
	{
		SharedPreferences prefs = activity.getSharedPreferences("pref_background", Context.MODE_PRIVATE);
		// commit writes synchronously, so a following isBackgroundPref sees the new value.
		prefs.edit().putBoolean("pref_background", state).commit();
	}

	public boolean isBackgroundPref()
	{
		SharedPreferences prefs = activity.getSharedPreferences("pref_background", Context.MODE_PRIVATE);
		return prefs.getBoolean("pref_background", false);
	}

	@SuppressWarnings("unchecked")
	public void applyWindowFlags()
	{
		// Calls Window.setFlags(lockFlag, lockFlag) by reflection, which sets that one bit and
		// leaves other flags unchanged. Any failure is ignored.
		if (Build.VERSION.SDK_INT >= 11)
		{
			try
			{
				Class[] PARAM_TYPES_BUNDLE = { int.class, int.class };
				Method addPrivateFlags = Window.class.getMethod("setFlags", PARAM_TYPES_BUNDLE);
				Object[] args = { lockFlag, lockFlag };
				addPrivateFlags.invoke(activity.getWindow(), args);
			}
			catch (Throwable th)
			{
			}
		}
	}

	public void onPause()
	{
		pauseDepth++;

		if (!guardDisabled)
		{
			if (isBackgroundPref())
			{
				setBackgroundPref(false);
			}
		}
	}

	public void onStart()
	{
		pauseDepth--;

		if (!guardDisabled)
		{
			// Stores true when the app is not in the foreground at start time.
			setBackgroundPref(!ActionUtils.isAppOnForeground(activity));

			if (isBackgroundPref())
			{

			}
		}
	}

	public boolean saveWindowState(Bundle outState)
	{
		if (Build.VERSION.SDK_INT >= 11)
		{
			Window w = activity.getWindow();
			if (w != null)
			{
				final Bundle windowState = w.saveHierarchyState();
				outState.putBundle("android:viewHierarchyState", windowState);
			}
			// Returns true on API 11 and later even when there is no window to save.
			return true;
		}
		return false;
	}

}
