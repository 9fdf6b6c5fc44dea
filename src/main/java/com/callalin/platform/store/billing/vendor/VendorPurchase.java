package com.callalin.platform.store.billing.vendor;

import android.util.Base64;

import com.callalin.platform.store.billing.vendor.google.util.Purchase;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A vendor purchase as the store hands it on: the Google Play purchase, plus its receipt packed
 * for the stamp server.
 */
public class VendorPurchase extends Purchase {
    /**
     * Base64 of a JSON object with product_id, the receipt (the purchase's original JSON) and its
     * signature.
     */
    private final String purchaseData;

    public VendorPurchase(Purchase purchase) throws JSONException {
        super(purchase.getItemType(), purchase.getOriginalJson(), purchase.getSignature());
        JSONObject data = new JSONObject()
                .put("product_id", getSku())
                .put("receipt", getOriginalJson())
                .put("signature", getSignature());
        purchaseData = Base64.encodeToString(data.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String getPurchaseData() {
        return purchaseData;
    }
}
