package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in (Play services auth). The sign-in screen (SignInHubActivity) signs in
 * the device's first Google account (AccountManager type "com.google"); the signed-in account is
 * kept in the app's preferences until signOut. Nothing is sent anywhere.
 */
public class GoogleSignIn {
	/** Status code of a sign-in the user cancelled, or that had no account to sign in. */
	public static final int SIGN_IN_CANCELLED = 12501;

	public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
		return new GoogleSignInClient(context);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		SharedPreferences prefs = prefs(context);
		if (!prefs.contains("id")) {
			return null;
		}
		return new GoogleSignInAccount(prefs.getString("id", null), prefs.getString("email", null), prefs.getString("name", null), prefs.getString("idToken", null));
	}

	/** The account the sign-in screen answered, now signed in; or ApiException SIGN_IN_CANCELLED. */
	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (data == null || !data.hasExtra("email")) {
			return Task.forException(new ApiException(SIGN_IN_CANCELLED, "Sign-in cancelled"));
		}
		return Task.forResult(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"), data.getStringExtra("name"), data.getStringExtra("idToken")));
	}

	static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("standin.googlesignin", Context.MODE_PRIVATE);
	}
}
