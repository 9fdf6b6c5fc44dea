package kr.co.callalin.toy.api.result;

/** Reply to DataBackup: the backup code (mgToken) of the member's account. */
public class NXToyDataBackupResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
		public String mgToken;
	}
}
