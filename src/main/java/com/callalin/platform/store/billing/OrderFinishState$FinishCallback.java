package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.api.StampApiError;
import com.callalin.platform.store.billing.api.StampApiRequest;

import org.json.JSONObject;

class OrderFinishState$FinishCallback implements StampApiRequest.Callback {
    final OrderFinishState state;
    private Order order;
    
    public OrderFinishState$FinishCallback(OrderFinishState state, Order order) {
        this.state = state;
        this.order = order;
    }

    @Override
    public void onResponse(JSONObject pRoot) {
        // The response body is not read. Any success marks the transaction Finished before the
        // complete state is entered.
        order.getTransaction().setState(Transaction.State.Finished);
        order.setOrderState(new OrderCompleteState());
    }

    @Override
    public void onError(StampApiError error) {
        order.getTransaction().setError(error);
        order.setOrderState(new OrderFailState());
    }
}
