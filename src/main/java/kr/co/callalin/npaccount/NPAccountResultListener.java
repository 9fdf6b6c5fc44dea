package kr.co.callalin.npaccount;

/** Told how a screen of the account ended. */
public interface NPAccountResultListener {
	void onComplete(NPAccountResult result);
}
