package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the SDK's Google sign-in, whose Google Play services this host does not have: no
 * Google account can sign in, so login and getUserInfo answer SIGN_IN_FAILED; logout has nothing
 * to end and answers 0.
 */
public class NPGoogleSignIn {
	public static final int SIGN_IN_FAILED = 12500;

	public NPGoogleSignIn(Context context) {
	}

	public void login(Activity activity, NXAuthListener listener) {
		listener.onResult(SIGN_IN_FAILED, "Google sign-in is not available", null);
	}

	public void getUserInfo(Activity activity, NXAuthListener listener) {
		listener.onResult(SIGN_IN_FAILED, "Not signed in to Google", null);
	}

	public void logout(Activity activity, NXAuthListener listener) {
		if (listener != null) {
			listener.onResult(0, "", null);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
