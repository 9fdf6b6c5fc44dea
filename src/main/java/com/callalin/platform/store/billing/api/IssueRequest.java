/*
 * Asks the stamp API to issue a stamp for a user and a product, sending the client ID and game
 * metadata along with them.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.internal.Utility;
import com.android.volley.Request.Method;

import java.util.Map;

public class IssueRequest {
    private static final String TAG = IssueRequest.class.getName();

    public static void request(String userId, String productId, String clientId, String gameMeta, StampApiRequest.Callback callback) {
        // Only userId and productId are checked. If either is invalid, ParameterInvalidError goes
        // to callback.onError and nothing is sent.
        if (Utility.isNullOrEmpty(userId) || (Utility.isNullOrEmpty(productId))) {
            Constants.ErrorCode code = Constants.ErrorCode.ParameterInvalidError;
            callback.onError(new StampApiError(code.getValue(), code.getMessage(), code.getMessage()));
            Logger.d(TAG, "Parameter is invalid. userId:" + userId + "productId:" + productId);
            return;
        }

        Map<String, String> params = new ArrayMap<String, String>();
        params.put("user_id", userId);
        // market_type and user_type are fixed values, not parameters.
        params.put("market_type", "gps");
        params.put("product_id", productId);
        // clientId and gameMeta go into the map unchecked, exactly as the caller passed them.
        params.put("client_id", clientId);
        params.put("user_type", "toy");
        params.put("game_meta", gameMeta);
        
        StampApiRequest.request(Method.POST, "issue", params, callback);
    }
}
