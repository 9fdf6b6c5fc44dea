/*
 * Ends an order the user canceled: logs it, marks the transaction Canceled, then lets
 * OrderCompleteState report it to the callback.
 */
package com.callalin.platform.store.billing;

class OrderCancelState extends OrderCompleteState {
    private static final String TAG = OrderCancelState.class.getName();

    @Override
    void process(Order order) {
        Logger.d(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"] "+"Canceled by user");
        order.getTransaction().setState(Transaction.State.Canceled);
        super.process(order);
    }
}
