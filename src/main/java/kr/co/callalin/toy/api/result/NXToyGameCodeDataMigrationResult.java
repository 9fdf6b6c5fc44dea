package kr.co.callalin.toy.api.result;

/** Reply to a restore that moved the game data to this account. */
public class NXToyGameCodeDataMigrationResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
	}
}
