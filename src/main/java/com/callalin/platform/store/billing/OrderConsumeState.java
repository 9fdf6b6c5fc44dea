/*
 * Asks the stamp server to consume the issued stamp once the vendor consume has succeeded, and
 * stores the returned stamp token and product id on the transaction. A successful response marks
 * the transaction Consumed and moves the order to the vendor post-consume step. A request error is
 * recorded and fails the order.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.api.ConsumeRequest;
import com.callalin.platform.store.billing.api.StampApiError;
import com.callalin.platform.store.billing.api.StampApiRequest;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderConsumeState extends OrderState {
    private static final String TAG = OrderConsumeState.class.getName();

    @Override
    void process(Order order) {
        Transaction transaction = order.getTransaction();

        Logger.d(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"] "+"Attempt to server consume");

        // The false flag distinguishes this first consume from the token refresh, which sends the
        // same request with true.
        ConsumeRequest.request(transaction.getStampId(), false, new ConsumeCallback(this, order));
    }

    static class ConsumeCallback implements StampApiRequest.Callback {
        final OrderConsumeState state;
        private Order order;

        public ConsumeCallback(OrderConsumeState state, Order order) {
            this.state = state;
            this.order = order;
        }

        @Override
        public void onResponse(JSONObject response) {
            Transaction transaction = order.getTransaction();

            String stampToken = response.optString("stamp_token");
            JSONArray productIdsArray = response.optJSONArray("product_id");
            String productId = null;

            // Only the first product id in the array is kept. If the array is missing, productId
            // stays null and the assertion below throws.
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
            this.order.getTransaction().setError(error);
            this.order.setOrderState(new OrderFailState());
        }
    }
}
