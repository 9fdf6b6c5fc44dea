package kr.co.callalin.toy.api.result;

/** Reply to a data restore: the serial number of the restored data, and the account it belongs to. */
public class NXToyDataRestoreResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
		public int serialNo;
		public long npsn;
		public String npToken;
	}
}
