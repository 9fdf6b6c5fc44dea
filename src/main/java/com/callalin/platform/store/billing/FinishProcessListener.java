/*
 * Ends a finish call: it dismisses the loading bar left by requestPayment, then passes the
 * processed transaction to the caller's callback if one was given.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.internal.LoadingProgressBar;

final class FinishProcessListener implements Order.ProcessCallback
{
    final Billing.FinishCallback callback;

    FinishProcessListener(Billing.FinishCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onCompleted(Transaction transaction)
    {
        LoadingProgressBar.dismiss();
        if (callback != null)
            callback.onFinished(transaction);
    }
}
