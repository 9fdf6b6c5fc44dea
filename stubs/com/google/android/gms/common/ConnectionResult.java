package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult: the status code that
 * GoogleApiAvailability answers.
 */
public class ConnectionResult {
	public static final int SUCCESS = 0;
}
