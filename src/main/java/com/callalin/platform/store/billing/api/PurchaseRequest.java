/*
 * Posts a stamp id and its purchase data to the stamp server's purchase endpoint through
 * StampApiRequest. OrderPurchaseState calls it and moves the order on from the callback: to the
 * vendor pre-consume on a response, to the fail state on an error.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.internal.Utility;
import com.android.volley.Request.Method;

import java.util.Map;

public class PurchaseRequest {
    private static final String TAG = PurchaseRequest.class.getName();

    /**
     * Hands the vendor receipt of a stamp to the server. Both the stamp id and the purchase data
     * are required.
     */
    public static void request(String stampId, String purchaseData, StampApiRequest.Callback callback) {
        // Either value being null or empty is answered through onError with ParameterInvalidError
        // (100013) before anything is sent. OrderPurchaseState then fails the order without
        // consuming the vendor purchase, since 100013 is neither 24702 nor 24703.
        if (Utility.isNullOrEmpty(stampId) || (Utility.isNullOrEmpty(purchaseData))) {
            Constants.ErrorCode code = Constants.ErrorCode.ParameterInvalidError;
            callback.onError(new StampApiError(code.getValue(), code.getMessage(), code.getMessage()));
            Logger.d(TAG, "Parameter is invalid. stampId:" + stampId + ", purchaseData:" + purchaseData);
            return;
        }

        Map<String, String> params = new ArrayMap<String, String>();
        params.put("stamp_id", stampId);
        params.put("purchase_data", purchaseData);

        StampApiRequest.request(Method.POST, "purchase", params, callback);
    }
}
