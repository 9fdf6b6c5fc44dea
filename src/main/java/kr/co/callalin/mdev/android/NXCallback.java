package kr.co.callalin.mdev.android;

/** Told how an operation ended: onSuccess or onFail, then onFinish. */
public interface NXCallback {
	void onSuccess();

	void onFail(NXError error);

	void onFinish();
}
