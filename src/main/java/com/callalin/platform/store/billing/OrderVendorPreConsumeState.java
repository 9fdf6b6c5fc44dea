/*
 * Consumes the purchased product with the Android in-app billing vendor before the server-side
 * consume. On failure it logs the vendor code and message, records the error and fails the order.
 * On success it moves to OrderConsumeState.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.vendor.BillingVendorManager;

public class OrderVendorPreConsumeState extends OrderState {
    static final String TAG = OrderVendorPreConsumeState.class.getName();

    @Override
    void process(final Order order) {

        final Transaction transaction = order.getTransaction();
        Logger.d(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"] "+"Attempt to vendor-consume in Android In-App Billing");

        BillingVendorManager.getInstance().consumeProduct(
                transaction.getProductId(),
                new BillingVendorManager.IABConsumeCallback() {
                    @Override
                    public void onFailed(Constants.ErrorCode errorCode) {
                        Logger.d(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"] "
                                + "Vendor consume failure - errorCode:" + errorCode.getValue()
                                + ", errorMsg:" + errorCode.getMessage());
                        transaction.setError(Error.createError(errorCode));
                        order.setOrderState(new OrderFailState());
                    }

                    @Override
                    public void onSuccess() {
                        // The server consume is reached only after the vendor consume succeeds, so
                        // a vendor failure never produces a stamp-server consume request.
                        order.setOrderState(new OrderConsumeState());
                    }
                }
        );
    }
}
