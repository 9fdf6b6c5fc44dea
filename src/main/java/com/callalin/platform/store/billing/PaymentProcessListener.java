/*
 * Ends requestPayment. On error it dismisses the loading bar, but on success it leaves the bar
 * shown for the later finish call, then hands the transaction to the callback.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.internal.LoadingProgressBar;

final class PaymentProcessListener implements Order.ProcessCallback
{
    final Billing.RequestPaymentCallback callback;

    PaymentProcessListener(Billing.RequestPaymentCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onCompleted(Transaction transaction)
    {
        if (transaction.getError() != null)
            LoadingProgressBar.dismiss();

        if (callback != null)
            callback.onRequestPaymentCompleted(transaction);
    }
}
