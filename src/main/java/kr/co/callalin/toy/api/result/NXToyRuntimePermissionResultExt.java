/*
 * Carries a runtime permission answer: the request code, the permissions asked and their grant
 * results.
 */
package kr.co.callalin.toy.api.result;

/** The answer to a permission request. */
public class NXToyRuntimePermissionResultExt extends NXToyResult {
	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXToyResultSet {
		public int requestCode;
		public String[] permissions;
		public int[] grantResults;
	}
}
