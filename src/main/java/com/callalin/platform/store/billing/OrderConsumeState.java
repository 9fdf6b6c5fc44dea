package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.api.ConsumeRequest;

class OrderConsumeState extends OrderState {
    private static final String TAG = OrderConsumeState.class.getName();

    @Override
    void process(Order order) {
        Transaction transaction = order.getTransaction();

        Logger.d(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"] "+"Attempt to server consume");

        // Same consume request as OrderRefreshTokenState, but with the flag false. It needs the
        // stamp id stored by an earlier callback.
        ConsumeRequest.request(transaction.getStampId(), false, new OrderConsumeState$ConsumeCallback(this, order));
    }
}
