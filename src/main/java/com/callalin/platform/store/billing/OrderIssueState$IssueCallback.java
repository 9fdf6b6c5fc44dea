package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.api.StampApiError;
import com.callalin.platform.store.billing.api.StampApiRequest;

import junit.framework.Assert;

import org.json.JSONObject;

class OrderIssueState$IssueCallback implements StampApiRequest.Callback {
    final OrderIssueState state;
    private Order order;
    
    public OrderIssueState$IssueCallback(OrderIssueState state, Order order) {
        this.state = state;
        this.order = order;
    }

    @Override
    public void onResponse(JSONObject pRoot) {
        Transaction transaction = order.getTransaction();

        String stampId = pRoot.optString("stamp_id");
        String payload = pRoot.optString("payload");

        Assert.assertNotNull(stampId);
        Assert.assertNotNull(payload);

        // The payload is what OrderVendorPurchaseState passes to the vendor purchase. The stamp id
        // is sent by the later consume requests.
        transaction.setPayload(payload);
        transaction.setStampId(stampId);
        // Issued has no case in Order.process, so an order stopped here cannot be resumed.
        transaction.setState(Transaction.State.Issued);

        order.setOrderState(new OrderVendorPurchaseState());
    }

    @Override
    public void onError(StampApiError error) {
        order.getTransaction().setError(error);
        order.setOrderState(new OrderFailState());
    }
}
