package kr.co.callalin.toy.api.result;

/** Reply to GetUserInfo: the signed-in member. */
public class NXToyUserInfoResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
		public long npSN;
		public int memType;
		public String userID;
	}
}
