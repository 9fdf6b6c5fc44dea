/*
 * Implements the auth plugin contract on Google Play services sign-in with the default sign-in
 * options. login and onActivityResult work as a pair: login stores the listener and launches the
 * sign-in intent, and only a result carrying the matching request code answers that listener with
 * the account bundle or the ApiException status. The other calls read the last signed-in account
 * right away, answering 0 with data, or CODE_SIGN_IN_REQUIRED when no account is stored.
 */
package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Google sign-in as an auth plugin. login starts Google's sign-in screen for result; the activity
 * hands the answer to onActivityResult, which answers the listener with the account.
 */
public class NPGoogleSignIn extends NXAuthPlugin {
	public static final String SERVICE_NAME = "google";
	/**
	 * onActivityResult matches on this value alone, so it must differ from the other request codes
	 * the host activity uses.
	 */
	public static final int REQUEST_CODE_SIGN_IN = 9002;
	/** resultCode while no Google account is signed in. */
	public static final int CODE_SIGN_IN_REQUIRED = 4;

	private NXAuthListener loginListener;

	public NPGoogleSignIn(Context context) {
		super(context);
	}

	@Override
	public void login(Activity activity, NXAuthListener listener) {
		loginListener = listener;
		activity.startActivityForResult(GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent(), REQUEST_CODE_SIGN_IN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SIGN_IN || loginListener == null) {
			return;
		}
		// The listener is cleared before answering, so a second result for the same request is
		// dropped and each login is answered at most once.
		NXAuthListener listener = loginListener;
		loginListener = null;
		Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
		if (task.isSuccessful()) {
			listener.onResult(0, "", accountBundle(task.getResult()));
		} else {
			// The task's exception is cast to ApiException; its status code becomes the
			// resultCode, and no bundle is passed.
			listener.onResult(((ApiException) task.getException()).getStatusCode(), task.getException().getMessage(), null);
		}
	}

	@Override
	public void logout(Context context, NXAuthListener listener) {
		// signOut returns a Task that is not awaited, so the listener gets 0 before the sign-out
		// has finished.
		GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
		if (listener != null) {
			listener.onResult(0, "", null);
		}
	}

	@Override
	public void getUserInfo(Context context, NXAuthListener listener) {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
		if (account == null) {
			listener.onResult(CODE_SIGN_IN_REQUIRED, "Not signed in to Google", null);
		} else {
			listener.onResult(0, "", accountBundle(account));
		}
	}

	@Override
	public void getFriends(Context context, boolean involveInvitable, NXAuthFriendsListener listener) {
		listener.onResult(CODE_NOT_SUPPORTED, "Do not support", false, null);
	}

	@Override
	public void getAccessToken(Context context, NXAuthListener listener) {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
		if (account == null) {
			listener.onResult(CODE_SIGN_IN_REQUIRED, "Not signed in to Google", null);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(KEY_SNS_NAME, SERVICE_NAME);
		// KEY_ACCESSTOKEN carries the account's ID token, exactly as the Google account object
		// gives it.
		bundle.putString(KEY_ACCESSTOKEN, account.getIdToken());
		bundle.putString(KEY_ID, account.getId());
		listener.onResult(0, "", bundle);
	}

	@Override
	public void isConnect(Context context, NXAuthListener listener) {
		listener.onResult(isConnected() ? 0 : CODE_SIGN_IN_REQUIRED, isConnected() ? "" : "Not signed in to Google", null);
	}

	@Override
	public boolean isConnected() {
		// Uses the application context stored by the constructor, so this works without an
		// activity.
		return GoogleSignIn.getLastSignedInAccount(applicationContext) != null;
	}

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

	/**
	 * Shared by onActivityResult and getUserInfo so that both answer with the same keys. A value
	 * can be null when the account does not carry it.
	 */
	private static Bundle accountBundle(GoogleSignInAccount account) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_ID, account.getId());
		bundle.putString(KEY_PERSON_NAME, account.getDisplayName());
		bundle.putString(KEY_EMAIL, account.getEmail());
		return bundle;
	}
}
