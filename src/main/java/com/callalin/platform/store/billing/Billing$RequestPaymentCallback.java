package com.callalin.platform.store.billing;

/**
 * The transaction is PaymentCompleted with its stamp token, or carries the error that ended it.
 */
public interface Billing$RequestPaymentCallback
{
    void onRequestPaymentCompleted(Transaction transaction);
}
