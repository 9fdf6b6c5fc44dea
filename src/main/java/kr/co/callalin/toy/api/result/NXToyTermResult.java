package kr.co.callalin.toy.api.result;

import java.util.List;

import kr.co.callalin.toy.api.result.model.NXToyTerm;

/** Reply to GetTerms and GetTermsList, and the result of agreeing to terms. */
public class NXToyTermResult extends NXToyResult {
	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXToyResultSet {
		public Integer commonCode;
		public List<NXToyTerm> terms;
		public Integer isTermTypePush;
	}
}
