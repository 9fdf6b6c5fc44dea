package kr.co.callalin.toy.api.result;

/** Reply to MigrationForGcid: the account that the game-center id now belongs to. */
public class NXToyMigrationForGcidResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
		public long npsn;
		public String npToken;
	}
}
