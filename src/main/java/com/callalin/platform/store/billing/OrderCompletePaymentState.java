/*
 * Ends a paid order: logs it and marks the transaction PaymentCompleted before super.process, so
 * the callback already sees that state.
 */
package com.callalin.platform.store.billing;

class OrderCompletePaymentState extends OrderCompleteState {
    private static final String TAG = OrderCompletePaymentState.class.getName();

    @Override
    void process(Order order) {
        Logger.d(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"] "+"Payment completed");
        order.getTransaction().setState(Transaction.State.PaymentCompleted);
        super.process(order);
    }
}
