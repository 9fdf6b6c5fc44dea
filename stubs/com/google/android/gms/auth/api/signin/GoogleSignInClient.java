package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/** Stand-in for Google sign-in's client: the sign-in screen's intent, and sign-out. */
public class GoogleSignInClient {
	private final Context context;

	GoogleSignInClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public Intent getSignInIntent() {
		return new Intent(context, SignInHubActivity.class);
	}

	/**
	 * Completes at once, unlike Play services, whose sign-out task finishes later.
	 */
	public Task<Void> signOut() {
		GoogleSignIn.prefs(context).edit().clear().commit();
		return Task.forResult(null);
	}
}
