/*
 * Asks the stamp API to verify a stamp token against a product ID.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.internal.Utility;
import com.android.volley.Request.Method;

import java.util.Map;

/**
 * VerifyRequest class.<BR>
 */
public class VerifyRequest {
    private static final String TAG = VerifyRequest.class.getName();

    /**
     * VERIFY. <BR>
     */
    public static void request(String stampToken, String productId, StampApiRequest.Callback callback) {
        // Both values must be non-empty; otherwise ParameterInvalidError goes to callback.onError
        // and nothing is sent.
        if (Utility.isNullOrEmpty(stampToken) || (Utility.isNullOrEmpty(productId))) {
            Constants.ErrorCode code = Constants.ErrorCode.ParameterInvalidError;
            callback.onError(new StampApiError(code.getValue(), code.getMessage(), code.getMessage()));
            Logger.d(TAG, "Parameter is invalid. productId:" + productId + ", stampToken:" + stampToken);
            return;
        }
        
        /* POST "/api/v1/verify */
        
        // Set Param
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("stamp_token", stampToken);
        params.put("product_id", productId);

        // Set Header
        Map<String, String> headers = new ArrayMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("X-Toy-Ticket", "tts.ne1.XXXXXX");

        // Uses base path api/v1, not the sdk/v1 default that the other requests go through.
        StampApiRequest.request(Method.POST, "verify", params, "api/v1", headers, callback);
    }

}
