/*
 * Registers the purchase with the stamp server before the vendor purchase and gets back a stamp id
 * and a payload. If the store is not initialized, the order fails at once without sending a
 * request. On success the transaction becomes Issued and the order moves on to the vendor
 * purchase; on a request error the order fails.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.api.IssueRequest;
import com.callalin.platform.store.billing.api.StampApiError;
import com.callalin.platform.store.billing.api.StampApiRequest;

import junit.framework.Assert;

import org.json.JSONObject;

class OrderIssueState extends OrderState {
    private static final String TAG = OrderIssueState.class.getName();

    @Override
    void process(Order order) {
        Transaction transaction = order.getTransaction();

        Logger.d(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"] "+"Attempt to issue request");

        if ( !NexonStore.isInitialized() ) {
            // The error is stored before the transition, so it is already on the transaction when
            // the failure state runs.
            transaction.setError(Error.createError(Constants.ErrorCode.BillingIabNotInitializedError));
            order.setOrderState(new OrderFailState());
        } else {
            IssueRequest.request(transaction.getUserId(),
                    transaction.getProductId(),
                    NexonStore.getClientId(),
                    transaction.getMetaString(),
                    new IssueCallback(this, order));
        }
    }

    static class IssueCallback implements StampApiRequest.Callback {
        final OrderIssueState state;
        private Order order;

        public IssueCallback(OrderIssueState state, Order order) {
            this.state = state;
            this.order = order;
        }

        @Override
        public void onResponse(JSONObject response) {
            Transaction transaction = order.getTransaction();

            String stampId = response.optString("stamp_id");
            String payload = response.optString("payload");

            Assert.assertNotNull(stampId);
            Assert.assertNotNull(payload);

            // The payload is read by the vendor purchase step, which hands it to the vendor. The
            // stamp id is later sent with the consume and refresh requests.
            transaction.setPayload(payload);
            transaction.setStampId(stampId);
            transaction.setState(Transaction.State.Issued);

            order.setOrderState(new OrderVendorPurchaseState());
        }

        @Override
        public void onError(StampApiError error) {
            order.getTransaction().setError(error);
            order.setOrderState(new OrderFailState());
        }
    }
}
