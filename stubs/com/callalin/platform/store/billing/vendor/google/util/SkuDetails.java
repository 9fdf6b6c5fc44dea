/*
 * Stand-in for Google Play's product details: one entry of the stand-in catalogue in IabHelper.
 */
package com.callalin.platform.store.billing.vendor.google.util;

/**
 * Takes its values directly, whereas Play answers each product's details as JSON that has to be
 * parsed.
 */
public class SkuDetails {
    private final String sku;
    private final String title;
    private final String description;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(String sku, String title, String description, String price, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + sku + " " + title + " " + price;
    }
}
