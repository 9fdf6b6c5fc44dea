/*
 * Forwards restored transactions unchanged to the caller. The callback must be non-null, because
 * it is called without a check.
 */
package com.callalin.platform.store.billing;

import java.util.List;

final class RestoreListener implements Restore.RestoreCallback
{
    final Billing.RestoreCallback callback;

    RestoreListener(Billing.RestoreCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onRestored(List<Transaction> transactionList)
    {
        callback.onRestored(transactionList);
    }
}
