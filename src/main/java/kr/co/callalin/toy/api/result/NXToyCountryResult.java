package kr.co.callalin.toy.api.result;

/** Reply to GetCountry: the country code (e.g. "KR") of the device's address. */
public class NXToyCountryResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
		public String country;
	}
}
