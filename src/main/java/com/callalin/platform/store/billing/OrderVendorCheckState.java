/*
 * First step of a new purchase: asks the billing vendor whether the transaction's product can be
 * bought. A null error code means it can, and the order moves on to issuing a stamp. Any non-null
 * code is recorded on the transaction and the order fails.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.vendor.BillingVendorManager;

public class OrderVendorCheckState extends OrderState {
    private static final String TAG = OrderVendorCheckState.class.getName();

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();

        Logger.d(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"] "+"Checking the product is available.");

        BillingVendorManager.getInstance().checkPurchasbleProduct(
                transaction.getProductId(),
                new BillingVendorManager.IABPurchasableProductCallback() {
                    @Override
                    public void onResult(Constants.ErrorCode errorCode) {
                        if (errorCode != null) {
                            // The error is set before the transition so the failure state finds it
                            // on the transaction.
                            transaction.setError(Error.createError(errorCode));
                            order.setOrderState(new OrderFailState());
                        }
                        else {
                            order.setOrderState(new OrderIssueState());
                        }
                    }
                }
        );
    }
}
