package kr.co.callalin.toy.api.result;

/** Reply to EncryptForNXKRealNameAuthentication: the token that the real-name check page takes. */
public class NXToyEncryptResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
		public String encryptedToken;
	}
}
