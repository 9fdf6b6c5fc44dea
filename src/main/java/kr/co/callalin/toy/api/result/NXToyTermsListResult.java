package kr.co.callalin.toy.api.result;

import java.util.List;

import kr.co.callalin.toy.api.result.model.NXToyTerm;

/** The terms list handed to the terms list screen. */
public class NXToyTermsListResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
		public List<NXToyTerm> terms;
	}
}
