/*
 * Exposes the store's purchase steps as static calls. Each call hands the caller's callback to a
 * listener class that converts the internal result and, where needed, dismisses the loading bar.
 * requestPayment starts a payment and shows the loading bar, and finish closes it with the stamp
 * token. The payment listener hides the bar only on error, so after a success it stays up until
 * finish completes. Product details and restore go straight to their backends, and
 * handleActivityResult passes activity results on to BillingVendorManager.
 */
package com.callalin.platform.store.billing;

import android.app.Activity;
import android.content.Intent;

import com.callalin.platform.store.billing.vendor.BillingVendorManager;
import com.callalin.platform.store.internal.LoadingProgressBar;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.internal.Validate;

import java.util.List;

import org.json.JSONObject;

public class Billing
{
    public static void requestProducts(List<String> productIdList, RequestProductsCallback callback)
    {
        BillingVendorManager.getInstance().requestProductDetails(productIdList, new ProductDetailsListener(callback));
    }

    public static void requestPayment(String productId, String developerPayload, JSONObject cpExtra, Activity activity, RequestPaymentCallback callback)
    {
        LoadingProgressBar.show(activity);
        // The new transaction starts in state Initialized and holds only the product id, developer
        // payload and cpExtra. The activity is set on the order before process is called.
        Order order = new Order(new Transaction(Transaction.State.Initialized, productId, null, null, developerPayload, cpExtra, null, null));
        order.setActivity(activity);
        order.process(new PaymentProcessListener(callback));
    }

    public static void finish(String stampToken, FinishCallback callback)
    {
        Validate.isInitialized();

        // A null or empty stamp token ends the call at once: the loading bar left by
        // requestPayment is dismissed and the callback receives null.
        if (Utility.isNullOrEmpty(stampToken))
        {
            LoadingProgressBar.dismiss();
            if (callback != null)
                callback.onFinished(null);
            return;
        }

        // The order processes a transaction in state Verified that carries only the stamp token.
        Order order = new Order(new Transaction(Transaction.State.Verified, null, null, stampToken, null, null, null, null));
        order.process(new FinishProcessListener(callback));
    }

    public static void restore(String userId, RestoreCallback callback)
    {
        Restore.restore(userId, new RestoreListener(callback));
    }

    public static void verify(String paymentId, String cpTransactionId, VerifyCallback callback)
    {
        Validate.isInitialized();

        // isProduction is passed as false, so BreakPoint always posts to the main thread. With
        // debugging on, it asks for confirmation before the server request is sent.
        BreakPoint.checkContinue(
            "ServerVerifyRequest",
            false,
            new VerifyActionListener(paymentId, cpTransactionId, callback));
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        BillingVendorManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives null when finish was called without a stamp token.
     */
    public interface FinishCallback
    {
        void onFinished(Transaction transaction);
    }

    /**
     * The transaction is PaymentCompleted with its stamp token, or carries the error that ended it.
     */
    public interface RequestPaymentCallback
    {
        void onRequestPaymentCompleted(Transaction transaction);
    }

    /**
     * The list is never null: on error it is empty and the error is set.
     */
    public interface RequestProductsCallback
    {
        void onRequestProductsCompleted(List<Product> products, Error error);
    }

    public interface RestoreCallback
    {
        void onRestored(List<Transaction> transactions);
    }

    /**
     * A null error means the server verified the payment.
     */
    public interface VerifyCallback
    {
        void onVerified(Error error);
    }
}
