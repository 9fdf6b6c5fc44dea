package com.callalin.platform.store.billing;

/**
 * Receives the transaction when its order reaches a final state.
 */
interface Order$ProcessCallback
{
    void onCompleted(Transaction transaction);
}
