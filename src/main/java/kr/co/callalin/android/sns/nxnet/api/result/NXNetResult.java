package kr.co.callalin.android.sns.nxnet.api.result;

/** The NX-net auth server's answer: 0 or an error code, its message, and the request's data. */
public class NXNetResult {
	private final int resultCode;
	private final String errorMessage;
	private final Object data;

	public NXNetResult(int resultCode, String errorMessage, Object data) {
		this.resultCode = resultCode;
		this.errorMessage = errorMessage;
		this.data = data;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Object getData() {
		return data;
	}
}
