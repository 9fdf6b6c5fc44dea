/*
 * Stand-in for Google Play's inventory answer: the product details asked for and the purchases the
 * account owns.
 */
package com.callalin.platform.store.billing.vendor.google.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<SkuDetails> skuDetails = new ArrayList<SkuDetails>();
    private final List<Purchase> purchases = new ArrayList<Purchase>();

    Inventory(List<SkuDetails> skuDetails, List<Purchase> purchases) {
        this.skuDetails.addAll(skuDetails);
        this.purchases.addAll(purchases);
    }

    public List<SkuDetails> getAllSkuDetails() {
        return new ArrayList<SkuDetails>(skuDetails);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchases);
    }
}
