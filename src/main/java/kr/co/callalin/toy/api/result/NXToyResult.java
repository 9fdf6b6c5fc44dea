package kr.co.callalin.toy.api.result;

/**
 * Result of a request or an SDK call. errorCode 0 is success. A request that gets no readable
 * reply keeps the HTTP status (or -1 no connection, -2 timeout, -3 unreadable reply) in
 * getHttpError. T is the type of the data that a callback hands back with it.
 */
public class NXToyResult<T> extends NXToyResultBase {
	/** Request code with which a screen is started that finishes its caller when it returns. */
	public static final int CODE_FORCE_FINISH_ACTIVITY = 1001;

	public int errorCode;
	public String errorText;
	public String errorDetail;
	public int requestTag;

	private transient int httpError;
	private transient String httpErrorString;
	private transient T data;

	public NXToyResult() {
	}

	public NXToyResult(int errorCode, String errorText, String errorDetail) {
		this.errorCode = errorCode;
		this.errorText = errorText;
		this.errorDetail = errorDetail;
	}

	public int getHttpError() {
		return httpError;
	}

	public String getHttpErrorString() {
		return httpErrorString;
	}

	public void setHttpError(int httpError, String httpErrorString) {
		this.httpError = httpError;
		this.httpErrorString = httpErrorString;
	}

	public boolean isSuccess() {
		return errorCode == 0;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public String getErrorMessage() {
		return errorText;
	}

	@Override
	public String toString() {
		return "errorCode:" + errorCode + " errorText:" + errorText + " errorDetail:" + errorDetail + " requestTag:" + requestTag;
	}
}
