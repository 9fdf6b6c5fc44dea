package com.google.android.gms.auth.api.signin;

/** Stand-in for Google sign-in's options: only the default (id, profile and email), which the stand-in always gives. */
public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
}
