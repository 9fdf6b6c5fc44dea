/*
 * Stand-in for a Google Play in-app purchase: the purchase JSON that Play returns (productId,
 * developerPayload, orderId, purchaseState, purchaseToken) with its signature.
 */
package com.callalin.platform.store.billing.vendor.google.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads only productId (JSONException if it is absent) and developerPayload; orderId,
 * purchaseState and purchaseToken stay only in the original JSON, with no getter.
 */
public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String developerPayload;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.sku = o.getString("productId");
        this.developerPayload = o.optString("developerPayload");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
