package com.callalin.platform.store.billing;

/**
 * One step of an Order. process() does the step's work and ends by handing the order its next
 * state through setOrderState, or, in a final state, by reporting to the order's callback.
 */
abstract class OrderState {
    abstract void process(Order order);
}
