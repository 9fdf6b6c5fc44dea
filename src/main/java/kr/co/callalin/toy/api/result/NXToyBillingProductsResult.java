package kr.co.callalin.toy.api.result;

import com.callalin.platform.store.billing.Product;

import java.util.List;

/** The store's products that were asked for and can be bought. */
public class NXToyBillingProductsResult extends NXToyResult {
	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXToyResultSet {
		public List<Product> products;
	}
}
