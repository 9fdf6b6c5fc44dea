package kr.co.callalin.toy.listener;

import java.util.ArrayList;

import android.app.Activity;

/** Receives the answer of an account server call: a result code, its message and the granted scopes. */
public interface NXToyResponseListener {
	int NX_RESULT_OK = 0;
	int NX_RESULT_NP_AUTH_NOT_CORRECT_PASSWORD = 1101;
	int NP_RESULT_SUCCESS = Activity.RESULT_OK;

	void onResponse(int resultCode, String errorMessage, ArrayList<String> scopes);
}
