package kr.co.callalin.toy.api.result;

import java.util.List;

import kr.co.callalin.toy.api.result.model.NXToyCustomerServiceItemInfo;

/** Reply to a customer service info request: the menu items and the game's company and rating. */
public class NXToyCustomerServiceInfoResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
		public List<NXToyCustomerServiceItemInfo> items;
		public int grbRating;
		public List<String> grbField;
		public String title;
		public String company;
		public String companyNo;
		public String tel;
	}
}
