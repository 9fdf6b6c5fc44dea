/*
 * Runs the purchase flow with the billing vendor, using the order's activity and the payload
 * returned when the stamp was issued. On success it copies the vendor's sku, developer payload and
 * purchase data onto the transaction, marks it VendorPurchased and moves to OrderPurchaseState.
 * That is the same state where Order.process resumes VendorPurchased transactions. A user cancel
 * leads to OrderCancelState; every other failure leads to OrderFailState.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.vendor.BillingVendorManager;
import com.callalin.platform.store.billing.vendor.VendorPurchase;

public class OrderVendorPurchaseState extends OrderState {
    static final String TAG = OrderVendorPurchaseState.class.getName();

    @Override  void process(final Order order) {

        final Transaction transaction = order.getTransaction();
        Logger.d(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"] "+"Attempt to vendor-purchase in Android In-App Billing");

        // The activity comes from Order.setActivity, so it must be set before the order reaches
        // this step.
        BillingVendorManager.getInstance().purchaseProduct(
                order.getActivity(),
                transaction.getProductId(),
                transaction.getPayload(),
                new BillingVendorManager.IABPurchaseCallback() {
                    @Override
                    public void onFailed(Constants.ErrorCode errorCode) {
                        Logger.d(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"] "+"Vendor purchase failure");
                        // The error is recorded even for a user cancel, so a cancelled transaction
                        // still carries the cancel code.
                        transaction.setError(Error.createError(errorCode));
                        if (errorCode == Constants.ErrorCode.BillingVendorPurchaseUserCancel) {
                            order.setOrderState(new OrderCancelState());
                        }
                        else {
                            order.setOrderState(new OrderFailState());
                        }
                    }

                    @Override
                    public void onSuccess(VendorPurchase purchase) {
                        Logger.d(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"] "+"Vendor purchase success");
                        transaction.setProductId(purchase.getSku());
                        transaction.setPayload(purchase.getDeveloperPayload());
                        transaction.setPurchaseData(purchase.getPurchaseData());
                        transaction.setState(Transaction.State.VendorPurchased);
                        order.setOrderState(new OrderPurchaseState());
                    }
                }
        );
    }
}
