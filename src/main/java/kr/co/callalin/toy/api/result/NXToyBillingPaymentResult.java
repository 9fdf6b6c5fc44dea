package kr.co.callalin.toy.api.result;

/**
 * How a payment ended: its product and stamp, with the stamp token that billingFinish takes once
 * the item is given. state is the store transaction's state value (35 paid, 93 cancelled).
 */
public class NXToyBillingPaymentResult extends NXToyResult {
	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXToyResultSet {
		public String productId;
		public String stampId;
		public String stampToken;
		public int state;
	}
}
