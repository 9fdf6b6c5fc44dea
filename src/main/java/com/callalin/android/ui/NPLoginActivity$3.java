package com.callalin.android.ui;

import android.content.Intent;
import android.widget.Toast;

import kr.co.callalin.mdev.util.NXJsonUtil;
import kr.co.callalin.toy.api.request.NXToyRequestListener;
import kr.co.callalin.toy.api.result.NXToyResult;

/** Answer to GetNpsnWithNX: RESULT_OK with the result and session, or a toast of the error. */
class NPLoginActivity$3 implements NXToyRequestListener {
	final NPLoginActivity activity;

	NPLoginActivity$3(NPLoginActivity activity) {
		this.activity = activity;
	}

	public void onComplete(NXToyResult result) {
		activity.progressDialog.dismiss();
		if (result.errorCode == 0) {
			Intent i = new Intent();
			i.putExtra(NPLoginActivity.DATA_RESULT, NXJsonUtil.toJsonString(result));
			i.putExtra(NPLoginActivity.DATA_TOYSESSION, NXJsonUtil.toJsonString(activity.session));
			activity.setResult(NPLoginActivity.RESULT_OK, i);
			activity.finish();
		} else {
			Toast.makeText(activity, result.errorText, Toast.LENGTH_LONG).show();
		}
	}
}
