package kr.co.callalin.npaccount;

/** Outcome of a screen started with an NPAccountResultListener: 0 done, -2 cancelled, else the error code. */
public class NPAccountResult {
	public static final int RESULT_OK = 0;
	public static final int RESULT_CANCELED = -2;

	public int resultCode;

	public NPAccountResult(int resultCode) {
		this.resultCode = resultCode;
	}
}
