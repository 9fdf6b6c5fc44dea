/*
 * Stand-in for the result of a Google Play in-app billing call: the billing response code (0 = OK,
 * 1 = user canceled, 8 = item not owned) and a message.
 */
package com.callalin.platform.store.billing.vendor.google.util;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isFailure() {
        return response != IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
