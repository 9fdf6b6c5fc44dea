package kr.co.callalin.toy.api.result;

import java.util.ArrayList;
import java.util.List;

/** The paid payments not yet finished, each to be given and finished like a new one. */
public class NXToyBillingRestoreResult extends NXToyResult {
	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXToyResultSet {
		public List<NXToyBillingPaymentResult.ResultSet> transactions = new ArrayList<NXToyBillingPaymentResult.ResultSet>();
	}
}
