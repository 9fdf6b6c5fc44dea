package com.callalin.android.ui;

import android.net.Uri;
import android.os.Bundle;

import kr.co.callalin.toy.api.request.NXToyRequestType;

/** The NX.com sign-up page, filled in with the email and nickname given as EMAIL and NICKNAME. */
public class NXJoinWebActivity extends NXNXComWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String page = NXToyRequestType.getPageServerURL() + "/join";
		String email = getIntent().getStringExtra(EMAIL);
		String nickname = getIntent().getStringExtra(NICKNAME);
		getIntent().putExtra(EXTRA_URL, page + "?email=" + Uri.encode(email == null ? "" : email) + "&nickname=" + Uri.encode(nickname == null ? "" : nickname));
		getIntent().putExtra(EXTRA_RETURN_URL, page + "/done");
		super.onCreate(savedInstanceState);
	}
}
