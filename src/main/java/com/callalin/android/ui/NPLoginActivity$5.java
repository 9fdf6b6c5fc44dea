package com.callalin.android.ui;

import kr.co.callalin.toy.api.request.NXToyRequestListener;
import kr.co.callalin.toy.api.result.NXToyResult;

/** Answer to LoginWithNX, handled on the main thread by NPLoginActivity$5$1. */
class NPLoginActivity$5 implements NXToyRequestListener {
	final NPLoginActivity activity;
	final String id;

	NPLoginActivity$5(NPLoginActivity activity, String id) {
		this.activity = activity;
		this.id = id;
	}

	public void onComplete(NXToyResult result) {
		activity.runOnUiThread(new NPLoginActivity$5$1(this, result));
	}
}
