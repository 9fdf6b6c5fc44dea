/*
 * Sends the stored vendor receipt to the stamp server and moves the order on from the answer. On
 * success the transaction takes the server's stamp id, becomes Purchased and goes to
 * OrderVendorPreConsumeState. On an error the error is stored on the transaction and the order
 * goes to OrderFailState. For an already-consumed receipt or a canceled purchase, the product is
 * first consumed at the vendor, with its id read back from the Base64 purchase data.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.api.PurchaseRequest;
import com.callalin.platform.store.billing.api.StampApiError;
import com.callalin.platform.store.billing.api.StampApiRequest;
import com.callalin.platform.store.billing.vendor.BillingVendorManager;
import com.callalin.platform.store.internal.Utility;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

class OrderPurchaseState extends OrderState {
    static final String TAG = OrderPurchaseState.class.getName();

    @Override
    void process(Order order) {
        Transaction transaction = order.getTransaction();

        Logger.d(TAG, "["+"Billing#"+order.getLoggerSerialNumber()+"] "+"Attempt to server purchase");

        // Sends the vendor receipt kept in the purchase data. Needs no Activity, so Restore can
        // start here with a transaction rebuilt from the vendor inventory.
        PurchaseRequest.request(transaction.getStampId(), transaction.getPurchaseData(), new PurchaseCallback(this, order));
    }

    /**
     * Carries the order into the asynchronous answer of the stamp request, so either callback can
     * set its next state.
     */
    static class PurchaseCallback implements StampApiRequest.Callback {
        final OrderPurchaseState state;
        private Order order;

        public PurchaseCallback(OrderPurchaseState state, Order order) {
            this.state = state;
            this.order = order;
        }

        @Override
        public void onResponse(JSONObject response) {
            Transaction transaction = order.getTransaction();

            String stampId = response.optString("stamp_id");

            Assert.assertNotNull("stampId shouldn't be null", stampId);

            // The stamp id the server answers replaces the one sent with the request.
            transaction.setStampId(stampId);
            transaction.setState(Transaction.State.Purchased);

            order.setOrderState(new OrderVendorPreConsumeState());
        }

        @Override
        public void onError(StampApiError error) {

            if (error.getCode() == Constants.ErrorCode.AlreadyConsumedReceipt.getValue()
                    || error.getCode() == Constants.ErrorCode.PurchaseCanceled.getValue()) {

                // The purchase data is Base64 of JSON with product_id, as VendorPurchase builds
                // it.
                String savedProductId = getProductIdFromPurchaseData(order.getTransaction().getPurchaseData());

                BillingVendorManager.getInstance().consumeProduct(savedProductId, null);

                Logger.d(OrderPurchaseState.TAG, "receipt is invalid. force vendor consume completed. productId:"+savedProductId);
            }

            // The error must be set before the state change, since OrderFailState logs it and
            // reports the transaction.
            this.order.getTransaction().setError(error);
            this.order.setOrderState(new OrderFailState());
        }

        private String getProductIdFromPurchaseData(String base64EncStr) {
            String savedProductId = null;

            // Null or malformed Base64 decodes to "", so the JSON parse below throws and null is
            // returned.
            String strPurchaseData = Utility.base64DecodeStr(base64EncStr);

            try {
                JSONObject jsonPurchaseData = new JSONObject(strPurchaseData);
                // Purchase data without product_id gives "" here, not null.
                savedProductId = jsonPurchaseData.optString("product_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return savedProductId;
        }
    }
}
