/*
 * Base activity that passes each lifecycle step on to a LockGuard after the superclass step has
 * run. It also routes Handler messages to an overridable handleMsg through a weakly held
 * reference. lockGuard is only assigned in onCreate, so anything that reaches the guard, such as
 * hardwareAcceleratedByWindow, must run after super.onCreate.
 */
package com.jb.zerosms.gosmscom;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Base of the app's screens: runs a LockGuard through the lifecycle and gives subclasses a
 * handler whose messages arrive in handleMsg.
 */
public class GoSmsActivity extends Activity
{

	/**
	 * Created once per activity in onCreate; every later lifecycle callback relies on it being
	 * non-null.
	 */
	private LockGuard	lockGuard;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		lockGuard = new LockGuard(this);
		lockGuard.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		lockGuard.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		lockGuard.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		lockGuard.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		lockGuard.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		lockGuard.onDestroy();
	}

	/**
	 * Has the guard apply its window flags to this activity; valid only after onCreate has run.
	 */
	protected void hardwareAcceleratedByWindow()
	{
		lockGuard.applyWindowFlags();
	}

	/**
	 * Subclasses set their texts here, again after the language changed.
	 */
	protected void refreshTexts()
	{
	}

	/**
	 * Receives the messages of this activity's BaseHandler; subclasses override it.
	 */
	public void handleMsg(Message msg)
	{
	}

	/**
	 * Holds the activity only weakly, so queued messages do not keep a destroyed activity alive.
	 * Messages that arrive after collection are dropped.
	 */
	public static class BaseHandler extends Handler
	{

		private final WeakReference<GoSmsActivity>	activityRef;

		public BaseHandler(GoSmsActivity activity)
		{
			activityRef = new WeakReference<GoSmsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// Read once, so the null check and the call use the same reference even if it is
			// cleared in between.
			GoSmsActivity activity = activityRef.get();
			if (activity != null)
			{
				activity.handleMsg(msg);
			}
		}
	}
}
