package kr.co.callalin.toy.api.result;

/** Reply to OnPush: when the agreement was recorded (yyyyMMddHHmmss, UTC). */
public class NXToyOnPushResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
		public String createdAt;
	}
}
