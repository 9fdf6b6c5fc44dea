package com.callalin.android.ui;

import android.content.Intent;
import android.widget.Toast;

import kr.co.callalin.toy.api.request.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyEncryptResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.session.NXToySession;

/**
 * Answer to EncryptForNXKRealNameAuthentication: opens the real-name check page with the token
 * (request code 38934, after which NPLoginActivity logs in again), or a toast of the error.
 */
class NPLoginActivity$6 implements NXToyRequestListener {
	final NPLoginActivity activity;
	final NXToySession toySession;

	NPLoginActivity$6(NPLoginActivity activity, NXToySession toySession) {
		this.activity = activity;
		this.toySession = toySession;
	}

	public void onComplete(NXToyResult result) {
		if (result.errorCode == 0) {
			String page = NXToyRequestType.getPageServerURL() + "/realName";
			Intent i = new Intent(activity, NXNXComWebActivity.class);
			i.putExtra(NXNXComWebActivity.EXTRA_URL, page + "?npsn=" + toySession.getNpsn() + "&token=" + ((NXToyEncryptResult) result).result.encryptedToken);
			i.putExtra(NXNXComWebActivity.EXTRA_RETURN_URL, page + "/done");
			activity.startActivityForResult(i, 38934);
		} else {
			activity.progressDialog.dismiss();
			Toast.makeText(activity, result.errorText, Toast.LENGTH_LONG).show();
		}
	}
}
