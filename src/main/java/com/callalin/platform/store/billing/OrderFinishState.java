package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.api.FinishRequest;

class OrderFinishState extends OrderState {
    private static final String TAG = OrderFinishState.class.getName();

    @Override
    void process(Order order) {
        Transaction transaction = order.getTransaction();

        Logger.d(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"]");

        // Sends the stamp token stored by the consume step. The order completes only if this
        // succeeds.
        FinishRequest.request(transaction.getStampToken(), new OrderFinishState$FinishCallback(this, order));
    }
}
