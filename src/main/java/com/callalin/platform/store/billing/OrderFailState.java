package com.callalin.platform.store.billing;

class OrderFailState extends OrderCompleteState {
    private static final String TAG = OrderFailState.class.getName();

    @Override
    void process(Order order) {
        // Every caller has set the error on the transaction before entering this state.
        Logger.e(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"] "+"Failed. error:" + order.getTransaction().getError());
        order.getTransaction().setState(Transaction.State.Failed);
        super.process(order);
    }
}
