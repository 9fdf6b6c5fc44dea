package kr.co.callalin.toy.api.result;

import java.util.List;

/** The promotions the game may show, each with the page it leads to. */
public class NXToyPromotionResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
		public List<Promotion> promotions;
	}

	public static class Promotion {
		public int promotionID;
		public String title;
		public String landURL;
	}
}
