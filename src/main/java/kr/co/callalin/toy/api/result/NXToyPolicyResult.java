package kr.co.callalin.toy.api.result;

import java.util.List;

import kr.co.callalin.toy.api.result.model.NXToyPolicy;

/** Reply to GetPolicy: the policies that apply. */
public class NXToyPolicyResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
		public List<NXToyPolicy> policy;
	}
}
