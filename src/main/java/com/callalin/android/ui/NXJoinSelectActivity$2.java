package com.callalin.android.ui;

import android.os.Bundle;

import kr.co.callalin.android.sns.NXAuthListener;

/**
 * Answer to the Google user info for sign-up: with it, the sign-up page opens; without it, the
 * Google sign-in runs and NXJoinSelectActivity$2$1 asks again.
 */
class NXJoinSelectActivity$2 implements NXAuthListener {
	final NXJoinSelectActivity activity;

	NXJoinSelectActivity$2(NXJoinSelectActivity activity) {
		this.activity = activity;
	}

	public void onResult(int resultCode, String msg, Bundle properties) {
		if (resultCode == 0) {
			activity.nxsignup(properties.getString("KEY_PERSON_NAME"), properties.getString("KEY_EMAIL"));
			activity.gplus.logout(activity, null);
		} else {
			activity.gplus.login(activity, new NXJoinSelectActivity$2$1(this));
		}
	}
}
