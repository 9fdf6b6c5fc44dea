package kr.co.callalin.mdev.android;

/** Why an operation failed: a code and its message. */
public class NXError {
	public int code;
	public String message;

	public NXError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
