package com.callalin.platform.store.billing;

/**
 * Final state: reports the transaction to the order's callback. The states that end an order
 * another way extend it and set their transaction state first.
 */
class OrderCompleteState extends OrderState {

    @Override
    void process(Order order) {
        order.processCallback.onCompleted(order.getTransaction());
    }
}
