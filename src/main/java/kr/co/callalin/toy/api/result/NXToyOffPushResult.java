package kr.co.callalin.toy.api.result;

/** Reply to OffPush: when the withdrawal was recorded (yyyyMMddHHmmss, UTC). */
public class NXToyOffPushResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
		public String createdAt;
	}
}
