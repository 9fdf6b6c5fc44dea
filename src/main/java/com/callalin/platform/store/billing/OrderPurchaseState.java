package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.api.PurchaseRequest;

class OrderPurchaseState extends OrderState {
    static final String TAG = OrderPurchaseState.class.getName();

    @Override
    void process(Order order) {
        Transaction transaction = order.getTransaction();

        Logger.d(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"] "+"Attempt to server purchase");

        // Sends the vendor receipt kept in the purchase data. Needs no Activity, so Restore can
        // start here with a transaction rebuilt from the vendor inventory.
        PurchaseRequest.request(transaction.getStampId(), transaction.getPurchaseData(), new OrderPurchaseState$PurchaseCallback(this, order));
    }
}
