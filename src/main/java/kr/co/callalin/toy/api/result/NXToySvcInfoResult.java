package kr.co.callalin.toy.api.result;

/** Reply to GetSvcInfo: the service's title and client id. */
public class NXToySvcInfoResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
		public String title;
		public String clientId;
	}
}
