/*
 * Turns the stamp API result into the verify outcome. Any response, whatever its content, means
 * success and gives a null error, while a StampApiError is passed on as the error.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.api.StampApiError;
import com.callalin.platform.store.billing.api.StampApiRequest;

import org.json.JSONObject;

class VerifyResponseListener implements StampApiRequest.Callback
{
    final VerifyActionListener owner;

    VerifyResponseListener(VerifyActionListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        owner.callback.onVerified(null);
    }

    @Override
    public void onError(StampApiError stampApiError)
    {
        owner.callback.onVerified(stampApiError);
    }
}
