package kr.co.callalin.toy.api.result;

/** Reply to LoginWithNX and GetNpsnWithNX: the member's npSN, its token and its UM key. */
public class NXToyLoginResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
		public long npSN;
		public String npToken;
		public String umKey;
	}
}
