package kr.co.callalin.toy.api.result;

/**
 * Base of every result: the error code and message under their short names, and the payload as
 * a result set.
 */
public class NXToyResultBase {
	public int errCode;
	public String message;
	public NXToyResultSet resultSet;
}
