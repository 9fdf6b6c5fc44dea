package kr.co.callalin.toy.api.result;

/** A click on a banner: the landing information of the banner clicked. */
public class NXToyBannerClickResult extends NXToyResult {
	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXToyResultSet {
		public String landInfo;
	}
}
