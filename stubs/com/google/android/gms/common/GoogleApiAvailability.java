package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiAvailability. The Play services stand-ins here
 * (sign-in, games) are always there, so it answers SUCCESS.
 */
public class GoogleApiAvailability {
	private static final GoogleApiAvailability instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return instance;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public boolean isUserResolvableError(int errorCode) {
		return false;
	}

	public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Google Play services are missing (" + errorCode + ")").create();
	}
}
