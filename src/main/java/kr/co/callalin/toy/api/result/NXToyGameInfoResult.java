package kr.co.callalin.toy.api.result;

import java.util.List;

/** Reply to a game info request: title, company and rating. */
public class NXToyGameInfoResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
		public String title;
		public String company;
		public String companyNo;
		public int grbRating;
		public List<String> grbField;
	}
}
