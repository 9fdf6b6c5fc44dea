package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.api.ConsumeRequest;

public class OrderRefreshTokenState extends OrderState {
    private static final String TAG = OrderRefreshTokenState.class.getName();

    @Override
    void process(Order order) {
        Transaction transaction = order.getTransaction();

        Logger.d(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"] "+"Attempt to refresh token");

        // Entered when Order.process resumes a Consumed transaction. Repeats the consume request
        // with the flag true, and the callback stores the returned stamp token again.
        ConsumeRequest.request(transaction.getStampId(), true, new OrderRefreshTokenState$ConsumeCallback(this, order));
    }
}
