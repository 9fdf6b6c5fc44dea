package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager. logInWithReadPermissions starts the stand-in's
 * login screen (FacebookActivity) for result with REQUEST_CODE_LOGIN; the CallbackManager then
 * answers the registered callback: success with the new token, or cancel.
 */
public class LoginManager {
	public static final int REQUEST_CODE_LOGIN = 64206;
	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.register(REQUEST_CODE_LOGIN, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK && AccessToken.getCurrentAccessToken() != null) {
					callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
				} else {
					callback.onCancel();
				}
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		activity.startActivityForResult(new Intent(activity, FacebookActivity.class), REQUEST_CODE_LOGIN);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
