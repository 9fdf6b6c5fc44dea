package com.callalin.platform.store.billing;

import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.api.IssueRequest;

class OrderIssueState extends OrderState {
    private static final String TAG = OrderIssueState.class.getName();

    @Override
    void process(Order order) {
        Transaction transaction = order.getTransaction();

        Logger.d(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"] "+"Attempt to issue request");

        // Without an initialized store no issue request is sent, and the order fails with
        // BillingIabNotInitializedError.
        if ( !NexonStore.isInitialized() ) {
            transaction.setError(Error.createError(Constants$ErrorCode.BillingIabNotInitializedError));
            order.setOrderState(new OrderFailState());
        } else {
            // The client id comes from NexonStore. The other arguments come from the transaction.
            IssueRequest.request(transaction.getUserId(),
                    transaction.getProductId(),
                    NexonStore.getClientId(),
                    transaction.getMetaString(),
                    new OrderIssueState$IssueCallback(this, order));
        }
    }
}
