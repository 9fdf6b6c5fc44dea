/*
 * Final server call of a purchase: sends the transaction's stamp token to the finish endpoint. On
 * success it marks the transaction Finished and moves to OrderCompleteState; on error it records
 * the error and fails the order. Order.process also starts here directly for a transaction already
 * in the Verified state.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.api.FinishRequest;
import com.callalin.platform.store.billing.api.StampApiError;
import com.callalin.platform.store.billing.api.StampApiRequest;

import org.json.JSONObject;

class OrderFinishState extends OrderState {
    private static final String TAG = OrderFinishState.class.getName();

    @Override
    void process(Order order) {
        Transaction transaction = order.getTransaction();

        Logger.d(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"]");

        // The stamp token is stored by the consume or token-refresh step, so it is set by the time
        // the normal flow reaches here.
        FinishRequest.request(transaction.getStampToken(), new FinishCallback(this, order));
    }

    static class FinishCallback implements StampApiRequest.Callback {
        final OrderFinishState state;
        private Order order;

        public FinishCallback(OrderFinishState state, Order order) {
            this.state = state;
            this.order = order;
        }

        @Override
        public void onResponse(JSONObject response) {
            order.getTransaction().setState(Transaction.State.Finished);
            order.setOrderState(new OrderCompleteState());
        }

        @Override
        public void onError(StampApiError error) {
            order.getTransaction().setError(error);
            order.setOrderState(new OrderFailState());
        }
    }
}
