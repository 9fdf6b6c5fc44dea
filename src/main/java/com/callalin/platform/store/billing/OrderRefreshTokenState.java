/*
 * Refreshes the stamp token for a transaction already marked Consumed; Order.process resumes such
 * transactions here. It sends the same consume request as OrderConsumeState, but with the flag set
 * to true. It then stores the new stamp token and first product id, keeps the state Consumed and
 * moves to the vendor post-consume step. A request error fails the order.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.api.ConsumeRequest;
import com.callalin.platform.store.billing.api.StampApiError;
import com.callalin.platform.store.billing.api.StampApiRequest;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderRefreshTokenState extends OrderState {
    private static final String TAG = OrderRefreshTokenState.class.getName();

    @Override
    void process(Order order) {
        Transaction transaction = order.getTransaction();

        Logger.d(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"] "+"Attempt to refresh token");

        // The stamp id was stored when the stamp was issued, so a resumed transaction must still
        // carry it.
        ConsumeRequest.request(transaction.getStampId(), true, new ConsumeCallback(this, order));
    }

    static class ConsumeCallback implements StampApiRequest.Callback {
        final OrderRefreshTokenState state;
        private Order order;

        public ConsumeCallback(OrderRefreshTokenState state, Order order) {
            this.state = state;
            this.order = order;
        }

        @Override
        public void onResponse(JSONObject response) {
            Transaction transaction = order.getTransaction();

            String stampToken = response.optString("stamp_token");
            JSONArray productIdsArray = response.optJSONArray("product_id");
            String productId = null;

            // A missing array leaves productId null and the assertion below throws; otherwise only
            // the first entry is used.
            if (productIdsArray != null) {
                productId = productIdsArray.optString(0);
            }

            Assert.assertNotNull("purchaseToken shouldn't be null", stampToken);
            Assert.assertNotNull("productId shouldn't be null", productId);

            transaction.setStampToken(stampToken);
            transaction.setProductId(productId);
            transaction.setState(Transaction.State.Consumed);

            order.setOrderState(new OrderVendorPostConsumeState());
        }

        @Override
        public void onError(StampApiError error) {
            order.getTransaction().setError(error);
            order.setOrderState(new OrderFailState());
        }
    }
}
