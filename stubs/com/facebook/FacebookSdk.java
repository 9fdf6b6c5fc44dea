package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point (4.x API), with the members the project calls. The
 * Facebook stand-ins in com.facebook.* work on this device alone: the device's accounts of type
 * "com.facebook.auth.login" are the Facebook users, and nothing is sent anywhere.
 */
public class FacebookSdk {
	public static final String ACCOUNT_TYPE = "com.facebook.auth.login";
	private static Context applicationContext;

	public static void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}
}
