/*
 * Stand-in for Google Play in-app billing (the v3 IabHelper that talks to the Play Store app).
 * There is no Play Store here, so this answers on its own: setup succeeds, product details come
 * from the small catalogue below, and a purchase flow ends without payment, as if the user canceled
 * (response 1). Only code among the tests switches it to paid (the field "paid"); a paid purchase
 * is owned by the account, carries the developer payload it was given, and stays owned until
 * consumed. Every call answers at once on the caller's thread.
 */
package com.callalin.platform.store.billing.vendor.google.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final String ITEM_TYPE_INAPP = "inapp";

    private static final SkuDetails[] CATALOGUE = {
            new SkuDetails("coins_100", "100 Coins", "A pouch of 100 coins", "$0.99", 990000L, "USD"),
            new SkuDetails("coins_550", "550 Coins", "A chest of 550 coins", "$4.99", 4990000L, "USD"),
            new SkuDetails("starter_pack", "Starter Pack", "Coins and a skin", "$1.99", 1990000L, "USD"),
    };

    /** Unpaid unless a test sets it. */
    private static boolean paid = false;

    /** The purchases the account owns and has not consumed. */
    private static final List<Purchase> owned = new ArrayList<Purchase>();

    private final String packageName;
    private boolean setupDone = false;

    public IabHelper(Context ctx, String base64PublicKey) {
        this.packageName = ctx.getPackageName();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = true;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public boolean isCompleteSetup() {
        return setupDone;
    }

    public void disposeWhenFinished() {
        setupDone = false;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        List<SkuDetails> details = new ArrayList<SkuDetails>();
        if (querySkuDetails && moreItemSkus != null) {
            for (SkuDetails d : CATALOGUE) {
                if (moreItemSkus.contains(d.getSku())) {
                    details.add(d);
                }
            }
        }
        synchronized (owned) {
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                    new Inventory(details, owned));
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        if (!paid) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
            return;
        }
        Purchase purchase;
        try {
            String token = UUID.randomUUID().toString();
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + token)
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", extraData)
                    .put("purchaseToken", token);
            purchase = new Purchase(ITEM_TYPE_INAPP, json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (owned) {
            owned.add(purchase);
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        listener.onConsumeFinished(purchase, consume(purchase));
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) throws IabAsyncInProgressException {
        List<IabResult> results = new ArrayList<IabResult>();
        for (Purchase purchase : purchases) {
            results.add(consume(purchase));
        }
        listener.onConsumeMultiFinished(purchases, results);
    }

    /**
     * Purchases end in Play's own activity, whose result this stand-in never starts; nothing is
     * handled here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private IabResult consume(Purchase purchase) {
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.getOriginalJson().equals(purchase.getOriginalJson())) {
                    owned.remove(p);
                    return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
                }
            }
        }
        return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
    }

    /** Never thrown here: every call answers at once, so none is ever in progress. */
    public static class IabAsyncInProgressException extends Exception {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }
}
