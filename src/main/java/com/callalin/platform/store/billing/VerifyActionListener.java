/*
 * Runs after the continue check for verify. A null error sends a VerifyRequest with the two stored
 * values and waits on VerifyResponseListener. An error skips the request and goes straight to the
 * callback.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.api.VerifyRequest;

final class VerifyActionListener implements BreakPoint.ActionCallback
{
    final String stampToken;

    final String productId;

    final Billing.VerifyCallback callback;

    VerifyActionListener(String stampToken, String productId, Billing.VerifyCallback callback)
    {
        this.stampToken = stampToken;
        this.productId = productId;
        this.callback = callback;
    }

    @Override
    public void onContinued(Error error)
    {
        if (error == null)
            VerifyRequest.request(stampToken, productId, new VerifyResponseListener(this));
        else
            callback.onVerified(error);
    }
}
