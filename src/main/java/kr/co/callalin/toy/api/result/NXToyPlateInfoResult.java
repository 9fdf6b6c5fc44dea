package kr.co.callalin.toy.api.result;

import java.util.List;

import kr.co.callalin.toy.api.result.model.NXToyPlateInfo;

/** Reply to a plate info request: the plate's title and buttons. */
public class NXToyPlateInfoResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
		public String title;
		public List<NXToyPlateInfo> items;
	}
}
