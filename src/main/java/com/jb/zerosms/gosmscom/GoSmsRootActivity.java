/*
 * Base activity that logs each lifecycle callback when debug logging is on and then forwards it to
 * an abstract helper that subclasses implement. onCreate finishes a launch that would duplicate a
 * running task. The finishing flag it sets then stops most later callbacks from calling their
 * helpers. A Back press that no helper consumes moves the task to the background. The movedToBack
 * flag carries that into onStop, which runs background cleanup, and into onStart, which runs the
 * foreground helper, until onResume clears it.
 */
package com.jb.zerosms.gosmscom;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;

import com.jb.zerosms.util.ActionUtils;
import com.jb.zerosms.util.Loger;
import com.jb.zerosms.util.SkinHelper;

import java.util.Iterator;
import java.util.List;

public abstract class GoSmsRootActivity extends GoSmsSkinActivity
{

	private final String			TAG			= "GoSmsRootActivity";

	/**
	 * Set only when a Back press moved the task to the background. It is cleared in onResume,
	 * which runs after onStart, so onStart still sees it.
	 */
	private boolean					movedToBack	= false;
	/**
	 * True once onCreate judged this launch a duplicate task. Lifecycle helpers are then skipped,
	 * but the key helpers in onKeyDown and onKeyUp are still called.
	 */
	private boolean					finishing	= false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		if (Loger.isD())
		{
			Loger.i(TAG, getClass().getSimpleName() + " onCreate: " + hashCode());
		}

		if (Build.VERSION.SDK_INT < 14)
		{
			// Before API 14 this clears the saved support-fragment state, so fragments are not
			// restored from it.
			if (savedInstanceState != null)
			{
				savedInstanceState.putParcelable("android:support:fragments", null);
			}
		}

		super.onCreate(savedInstanceState);

		if (isDuplicateTask(savedInstanceState))
		{
			finishing = true;
			finish();
		}
		else
		{
			// Any Throwable from hardwareAcceleratedByWindow is swallowed, so creation still
			// reaches onCreateHelper.
			try
			{
				hardwareAcceleratedByWindow();
			}
			catch (Throwable e)
			{
			}

			onCreateHelper(savedInstanceState);
		}
	}

	/**
	 * Returns true only when all of these hold: the activity was not restored from a bundle marked
	 * "killed"; the intent action is ACTION_MAIN; and the most recent running task has a base
	 * activity from the fixed package below with more than one activity. Any null or failed lookup
	 * gives false. Example: a MAIN launch into such a task with numActivities 2 returns true,
	 * while numActivities 1 returns false.
	 */
	private boolean isDuplicateTask(Bundle savedInstanceState)
	{
		boolean isDuplicateTask = false;
		if (savedInstanceState == null || !savedInstanceState.getBoolean("killed"))
		{
			String packageName = "com.jb.zerodialer";
			ActivityManager systemService = null;
			try
			{
				systemService = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			}
			catch (Throwable e)
			{
			}
			if (systemService != null)
			{

				List<ActivityManager.RunningTaskInfo> infos = null;
				try
				{
					infos = systemService.getRunningTasks(1);
				}
				catch (Throwable e)
				{
				}
				if (infos != null)
				{
					Iterator<ActivityManager.RunningTaskInfo> iterator = infos.iterator();
					if (iterator != null && iterator.hasNext())
					{
						ActivityManager.RunningTaskInfo runningTaskInfo = iterator.next();
						if (runningTaskInfo != null)
						{
							ComponentName componentName = runningTaskInfo.baseActivity;
							if (componentName != null)
							{
								String topActivity = componentName.getPackageName();
								if (packageName.equals(topActivity))
								{
									Intent intent = getIntent();
									if (intent != null)
									{
										String action = intent.getAction();
										if (Intent.ACTION_MAIN.equals(action))
										{
											if (runningTaskInfo.numActivities > 1)
											{
												isDuplicateTask = true;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return isDuplicateTask;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		if (Loger.isD())
		{
			Loger.i(TAG, getClass().getSimpleName() + " onNewIntent: " + hashCode());
		}
		super.onNewIntent(intent);

		if (!finishing)
			onNewIntentHelper(intent);
	}

	@Override
	protected void onDestroy()
	{
		if (Loger.isD())
		{
			Loger.i(TAG, getClass().getSimpleName() + " onDestroy: " + hashCode());
		}
		super.onDestroy();

		if (!finishing)
			onDestroyHelper();
	}

	@Override
	protected void onResume()
	{
		if (Loger.isD())
		{
			Loger.i(TAG, getClass().getSimpleName() + " onResume: " + hashCode());
		}
		super.onResume();
		if (!finishing)
		{
			onResumeHelper();
			movedToBack = false;
		}
	}

	@Override
	protected void onPause()
	{
		if (Loger.isD())
		{
			Loger.i(TAG, getClass().getSimpleName() + " onPause: " + hashCode());
		}
		super.onPause();
		if (!finishing)
			onPauseHelper();
	}

	@Override
	protected void onStart()
	{
		if (Loger.isD())
		{
			Loger.i(TAG, getClass().getSimpleName() + " onStart: " + hashCode());
		}
		super.onStart();
		if (!finishing)
		{
			// movedToBack still holds the Back-press state here, because onResume clears it only
			// after onStart.
			if (movedToBack)
			{
				if (Loger.isD())
				{
					Loger.i(TAG, getClass().getSimpleName() + " processBeforeIn: " + hashCode());
				}

				onForegroundHelper();
			}
			onStartHelper();
		}
	}

	@Override
	protected void onStop()
	{
		if (Loger.isD())
		{
			Loger.i(TAG, getClass().getSimpleName() + " onStop: " + hashCode());
		}
		super.onStop();
		if (!finishing)
		{
			onStopHelper();

			// Background work runs only for stops that follow a successful moveTaskToBackSafely.
			// Other stops, such as another activity covering this one, skip it.
			if (movedToBack)
			{
				if (Loger.isD())
				{
					Loger.i(TAG, getClass().getSimpleName() + " processBeforeBack: " + hashCode());
				}

				onBackgroundHelper();
				FrameLayout container = (FrameLayout) getWindow().getDecorView();
				SkinHelper.getInstance().releaseViews(container);
				themeManager.incrementVersion();

				ActionUtils.onEnterBackground();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		if (Loger.isD())
		{
			Loger.i(TAG, getClass().getSimpleName() + " onSaveInstanceState: " + hashCode());
		}
		// From API 11 only the window's view hierarchy is saved, under the framework's key, and
		// super.onSaveInstanceState is not called. Earlier releases use the default save.
		if (Build.VERSION.SDK_INT >= 11)
		{
			final Window win = getWindow();
			if (win != null)
			{
				final Bundle states = win.saveHierarchyState();
				outState.putBundle("android:viewHierarchyState", states);
			}
		}
		else
		{
			super.onSaveInstanceState(outState);
		}

		if (!finishing)
		{
			// Marks the bundle so that an activity recreated from it skips the duplicate-task
			// check.
			outState.putBoolean("killed", true);

			onSaveStateHelper(outState);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		if (Loger.isD())
		{
			Loger.i(TAG, getClass().getSimpleName() + " onConfigurationChanged: " + hashCode());
		}
		super.onConfigurationChanged(newConfig);
		if (!finishing)
			onConfigurationChangedHelper(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (Loger.isD())
		{
			Loger.i(TAG, getClass().getSimpleName() + " onKeyDown: " + hashCode());
		}

		// A helper that consumes the key wins. Otherwise Back tries to move the task to the
		// background, and the default handling runs only if that move fails or a different key was
		// pressed.
		return onKeyDownHelper(keyCode, event) ? true : keyCode == KeyEvent.KEYCODE_BACK && moveTaskToBackSafely() ? true
				: super.onKeyDown(keyCode, event);
	}

	/**
	 * Sets movedToBack and returns true only when moveTaskToBack(false) succeeds. A false result
	 * or any Throwable returns false, so onKeyDown falls back to the default Back handling.
	 */
	private boolean moveTaskToBackSafely()
	{
		try
		{
			if (moveTaskToBack(false))
			{
				movedToBack = true;
				if (Loger.isD())
				{
					Loger.i(TAG, getClass().getSimpleName() + "　" + "moveTaskToBack");
				}

				return true;
			}

			if (Loger.isD())
			{
				Loger.i(TAG, getClass().getSimpleName() + "　" + "moveTaskToBack return false");
			}
		}
		catch (Throwable e)
		{
			// This failure is logged even when debug logging is off.
			Loger.i(TAG, getClass().getSimpleName() + "　" + "moveTaskToBack failed");
		}

		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (Loger.isD())
		{
			Loger.i(TAG, getClass().getSimpleName() + " onKeyUp: " + hashCode());
		}

		return onKeyUpHelper(keyCode, event) ? true : super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (Loger.isD())
		{
			Loger.i(TAG, getClass().getSimpleName() + " onActivityResult: " + hashCode());
		}
		super.onActivityResult(requestCode, resultCode, data);
		if (!finishing)
			onActivityResultHelper(requestCode, resultCode, data);
	}

	protected abstract void onCreateHelper(Bundle savedInstanceState);

	protected abstract void onActivityResultHelper(int requestCode, int resultCode, Intent data);

	protected abstract void onSaveStateHelper(Bundle outState);

	protected abstract void onResumeHelper();

	protected abstract void onNewIntentHelper(Intent intent);

	protected abstract void onPauseHelper();

	protected abstract void onDestroyHelper();

	protected abstract void onStopHelper();

	protected abstract void onBackgroundHelper();

	protected abstract void onStartHelper();

	protected abstract void onForegroundHelper();

	/**
	 * Replaces any existing flags with NEW_TASK, CLEAR_TOP and SINGLE_TOP. A null intent is
	 * ignored.
	 */
	public static void setIntentFlag(Intent intent)
	{
		final int flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
				| android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP;
		if (intent != null)
		{
			intent.setFlags(flags);
		}
	}

	public abstract boolean onKeyUpHelper(int keyCode, KeyEvent event);

	public abstract boolean onKeyDownHelper(int keyCode, KeyEvent event);

	public abstract void onConfigurationChangedHelper(Configuration newConfig);

}
