package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for Google's sign-in screen: signs in the device's first Google account at once and
 * answers RESULT_OK with it (an id made from the address, a new id token); with no Google account
 * on the device it answers RESULT_CANCELED.
 */
public class SignInHubActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		if (accounts.length == 0) {
			setResult(RESULT_CANCELED);
		} else {
			String email = accounts[0].name;
			String id = UUID.nameUUIDFromBytes(email.getBytes()).toString();
			String name = email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@'));
			String idToken = UUID.randomUUID().toString();
			GoogleSignIn.prefs(this).edit().putString("id", id).putString("email", email).putString("name", name).putString("idToken", idToken).commit();
			setResult(RESULT_OK, new Intent().putExtra("id", id).putExtra("email", email).putExtra("name", name).putExtra("idToken", idToken));
		}
		finish();
	}
}
