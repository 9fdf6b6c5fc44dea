package kr.co.callalin.npaccount;

/** Receives the outcome of a screen that NPAccount started. */
public interface NPAccountResultListener {
	void onComplete(NPAccountResult result);
}
