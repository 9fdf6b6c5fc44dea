package kr.co.callalin.toy.api.result;

import java.util.List;

import kr.co.callalin.toy.api.result.model.NXToyBanner;

/** Reply to a banner list request: the banners to show. */
public class NXToyBannerListResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
		public List<NXToyBanner> bannerList;
	}
}
