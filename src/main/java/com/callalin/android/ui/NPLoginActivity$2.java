package com.callalin.android.ui;

import android.content.DialogInterface;
import android.content.Intent;

import kr.co.callalin.toy.api.request.NXToyRequestType;

/** Items of the ID/password search choice: the first opens the ID search page, the second the password search page. */
class NPLoginActivity$2 implements DialogInterface.OnClickListener {
	final NPLoginActivity activity;

	NPLoginActivity$2(NPLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent(activity, NXNXComWebActivity.class);
		i.putExtra(NXNXComWebActivity.EXTRA_URL, NXToyRequestType.getPageServerURL() + (which == 0 ? "/searchId" : "/searchPw"));
		activity.startActivity(i);
	}
}
