package com.callalin.android.ui;

import android.content.Intent;
import android.widget.Toast;

import kr.co.callalin.toy.api.request.NXToyRequestListener;
import kr.co.callalin.toy.api.result.NXToyResult;

/** Answer to GetSvcInfo for the email sign-up: opens the sign-up page, or a toast of the error. */
class NXJoinSelectActivity$1 implements NXToyRequestListener {
	final NXJoinSelectActivity activity;

	NXJoinSelectActivity$1(NXJoinSelectActivity activity) {
		this.activity = activity;
	}

	public void onComplete(NXToyResult result) {
		activity.progressDialog.dismiss();
		if (result.errorCode == 0) {
			Intent i = new Intent(activity, NXJoinWebActivity.class);
			i.putExtra(NPLoginActivity.EXTRA_TOY_SESSION, activity.getIntent().getStringExtra(NPLoginActivity.EXTRA_TOY_SESSION));
			activity.startActivity(i);
		} else {
			Toast.makeText(activity, result.errorText, Toast.LENGTH_SHORT).show();
		}
	}
}
