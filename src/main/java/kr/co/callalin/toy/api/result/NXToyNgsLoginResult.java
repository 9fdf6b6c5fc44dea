package kr.co.callalin.toy.api.result;

import java.util.List;

import kr.co.callalin.toy.api.result.model.AccountInfo;

/** Reply to a restore whose account signs in with another account type: the accounts linked to it. */
public class NXToyNgsLoginResult extends NXToyResult {
	public ResultSet result;

	public static class ResultSet extends NXToyResultSet {
		public List<AccountInfo> accountInfoList;
	}
}
