// Stand-in for the A/B test client, which puts this user in a test group chosen by its server:
// here every user is in group "a", and the calls are written to the log.
package com.jb.zerosms.abtest;

import android.util.Log;

public class ABTest {

	private static final ABTest INSTANCE = new ABTest();

	public static ABTest getInstance() {
		return INSTANCE;
	}

	public String getUser() {
		Log.i("ABTest", "getUser: a");
		return "a";
	}
}
