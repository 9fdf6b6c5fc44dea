package com.callalin.platform.store.billing;

/**
 * A null error means the server verified the payment.
 */
public interface Billing$VerifyCallback
{
    void onVerified(Error error);
}
