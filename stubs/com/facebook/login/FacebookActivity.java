package com.facebook.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.Profile;

import java.util.UUID;

/**
 * Stand-in for Facebook's login screen: signs in the device's first Facebook account at once with
 * a new token and answers RESULT_OK; with no Facebook account on the device, RESULT_CANCELED.
 */
public class FacebookActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Account[] accounts = AccountManager.get(this).getAccountsByType(FacebookSdk.ACCOUNT_TYPE);
		if (accounts.length == 0) {
			setResult(RESULT_CANCELED);
		} else {
			String id = GraphRequest.userId(accounts[0].name);
			AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(), id));
			Profile.setCurrentProfile(new Profile(id, accounts[0].name));
			setResult(RESULT_OK);
		}
		finish();
	}
}
