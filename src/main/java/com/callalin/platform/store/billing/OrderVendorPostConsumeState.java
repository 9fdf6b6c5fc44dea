package com.callalin.platform.store.billing;

class OrderVendorPostConsumeState extends OrderState {
    private static final String TAG = OrderVendorPostConsumeState.class.getName();

    @Override
    void process(Order order) {
        // Google Play items are consumed at the vendor before the server consume
        // (OrderVendorPreConsumeState), so nothing is left to consume after it.
        Logger.d(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"] "+"Attempt to vendor-consume (post)");
        order.setOrderState(new OrderCompletePaymentState());
    }
}
