package com.callalin.platform.store.billing;

/**
 * Receives null when finish was called without a stamp token.
 */
public interface Billing$FinishCallback
{
    void onFinished(Transaction transaction);
}
