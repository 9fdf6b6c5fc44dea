package kr.co.callalin.android.sns;

import android.os.Bundle;

/** Receives the answer of a sign-in service: 0 or an error code, its message and the account's properties. */
public interface NXAuthListener {
	void onResult(int resultCode, String msg, Bundle properties);
}
