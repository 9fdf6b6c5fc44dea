package kr.co.callalin.toy.api.result;

/** Reply to a policy check: whether it passed, and its code. */
public class NXToyValidatePolicyResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
		public int code;
		public boolean result;
	}
}
