/*
 * Restores unfinished purchases in two phases, on the main thread. First it asks the vendor
 * billing manager for owned purchases. Each purchase whose developer payload carries a stamp ID
 * becomes a VendorPurchased transaction, and those are run one at a time through Order. Only after
 * that phase reports back does it ask the stamp server which stamps to restore. It turns the ones
 * with a consumed status into Consumed transactions and runs those through Order as well. The
 * caller's RestoreCallback receives that server-side list, or an empty list when there is nothing
 * to restore or the request fails.
 */
package com.callalin.platform.store.billing;

import android.os.Handler;
import android.os.Looper;

import com.callalin.platform.store.billing.api.RestoreRequest;
import com.callalin.platform.store.billing.api.StampApiError;
import com.callalin.platform.store.billing.api.StampApiRequest;
import com.callalin.platform.store.billing.vendor.BillingVendorManager;
import com.callalin.platform.store.billing.vendor.VendorPurchase;
import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class Restore {
    /**
     * Sentinel passed as the default to optInt, so an entry without a usable tx_status can be told
     * apart and skipped.
     */
    private static final int EMPTY_INT = -18937;
    /**
     * Server status for a consumed stamp; it equals the value of Transaction.State.Consumed.
     */
    private static final int TX_CONSUMED_STATUS = 30;

    static final String TAG = Restore.class.getName();

    /* package */static void restore(final String userId, final RestoreCallback callback) {
        // Posting to the main looper starts the whole restore on the main thread, whichever thread
        // calls restore. It also runs after restore has already returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "==================================================");
                Logger.d(TAG, "*** Start to Restore ***");
                restorePayment(new RestorePaymentCallback() {
                    @Override
                    public void onRestored() {
                        // Delivery restore is chained inside the payment callback, so the server
                        // is asked only after the vendor purchases have been resolved.
                        restoreDelivery(userId, callback);
                    }
                });
            }
        });

    }

    static void restorePayment(final RestorePaymentCallback callback) {
        BillingVendorManager.getInstance().queryInventory(new BillingVendorManager.IABQueryInventoryCallback() {
            @Override
            public void onResult(List<VendorPurchase> items) {
                Logger.d(TAG, "In restorePayment, Restore purchases size:"+items.size());
                // With no owned purchases the callback fires at once and nothing is resolved.
                if (items.size() == 0) {
                    callback.onRestored();
                    
                } else {
                    LinkedList<Transaction> buffer = new LinkedList<>();
                    for (int pos = 0; pos < items.size(); pos++) {
                        VendorPurchase purchase = items.get(pos);
                        String stampId = getStampIdFromPayload(purchase.getDeveloperPayload());
                        // A purchase whose payload cannot be decoded or lacks stamp_id is dropped.
                        // The buffer can therefore be empty even when items is not, and resolve
                        // then completes immediately.
                        if (Utility.isNullOrEmpty(stampId)) {
                            Logger.e(TAG, "In restorePayment, stampId is null in payload. skipped restore.");
                        } else {
                            // Only the state, the SKU as product ID, the stamp ID and the raw
                            // purchase data are filled; the other fields stay null.
                            Transaction tr = new Transaction(Transaction.State.VendorPurchased, purchase.getSku(), stampId, null, null, null, purchase.getPurchaseData(), null);
                            buffer.add(tr);
                        }
                    }

                    resolve(buffer, new ResolveCallback() {
                        @Override
                        public void onResolved() {
                            callback.onRestored();
                        }
                    });
                }
            }
        });
    }

    // Processes the transactions one after another, then reports completion.
    static void resolve(final LinkedList<Transaction> list, final ResolveCallback callback) {
        // Null and empty lists both end the chain; this is also the base case of the recursion
        // below.
        if (list == null || list.isEmpty()) {
            callback.onResolved();
            
        } else {
            // pop removes the head, so the list passed in is used up. With three transactions
            // there are three pops, and the callback fires after the third Order completes.
            Transaction tr = list.pop();
            new Order(tr).process(new Order.ProcessCallback() {
                @Override
                public void onCompleted(Transaction result) {
                    Logger.d(TAG, "*** Restored - " + result);
                    // Recursing from the completion callback keeps processing strictly sequential:
                    // the next transaction starts only after the previous one reports back.
                    resolve(list, callback);
                }
            });
        }
    }

    static void restoreDelivery(String userId, final RestoreCallback callback) {
        // StampRestoreCallback handles the server reply; its response path and its error path each
        // end in callback.onRestored.
        RestoreRequest.request(userId, new StampRestoreCallback(callback));

    }

    // The developer payload is Base64-encoded JSON that carries the stamp ID.
    static String getStampIdFromPayload(String developerPayload) {
        String stampId = null;
        // A null payload returns null without logging. Decoding or JSON failures are logged and
        // also return null, and a missing stamp_id key counts as one, because getString throws.
        if (developerPayload != null) {
            try {
                String decodeStr = Utility.base64DecodeStr(developerPayload);
                JSONObject payloadObj = new JSONObject(decodeStr);
                stampId = payloadObj.getString("stamp_id");

            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "In getStampIdFromPayload, exception:" + e.toString());
            }
        }
        return stampId;
    }

    /**
     * Turns a stamp API restore reply into Consumed transactions, resolves them, then hands them
     * to the RestoreCallback.
     */
    static class StampRestoreCallback implements StampApiRequest.Callback {

        RestoreCallback callback;

        public StampRestoreCallback(RestoreCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(JSONObject response) {
            final LinkedList<Transaction> list = makeTransactions(response);

            if (list == null || list.size() == 0) {
                callback.onRestored(new LinkedList<Transaction>());

            } else {
                // resolve pops entries from the list it is given, so a clone is resolved and the
                // untouched original is what the caller receives.
                Restore.resolve((LinkedList<Transaction>) list.clone(), new ResolveCallback() {
                    @Override
                    public void onResolved() {
                        callback.onRestored(list);
                    }
                });
            }
        }

        @Override
        public void onError(StampApiError error) {
            // A failed request is reported as an empty list, the same result the caller sees when
            // nothing needs restoring.
            callback.onRestored(new LinkedList<Transaction>());
        }

        private LinkedList<Transaction> makeTransactions(JSONObject response) {
            LinkedList<Transaction> list = new LinkedList<Transaction>();

            // A missing or empty restore_stamps array yields an empty list.
            JSONArray arr = response.optJSONArray("restore_stamps");
            if (arr == null || arr.length() == 0) {
                return list;
            }

            for (int pos = 0; pos < arr.length(); pos++) {
                JSONObject jo = arr.optJSONObject(pos);
                if (jo == null) {
                    continue;
                }

                // Entries that are not objects, or that carry no tx_status, are skipped.
                int state = jo.optInt("tx_status", EMPTY_INT);
                if (state == EMPTY_INT) {
                    continue;
                }

                Transaction tr = null;
                // Only the consumed status builds a transaction; for example, tx_status 30 becomes
                // a Consumed transaction while tx_status 20 is dropped.
                switch (state) {
                case TX_CONSUMED_STATUS:
                    tr = makeConsumedStateTransaction(jo);
                    break;
                }

                if (tr != null) {
                    list.add(tr);
                }

            }

            return list;
        }

        private Transaction makeConsumedStateTransaction(JSONObject jo) {
            // optString does not throw on a missing key. An entry without a usable stamp_id is
            // logged and yields null, so it is left out of the list.
            String stampId = jo.optString("stamp_id");
            Transaction tr = null;
            if (Utility.isNullOrEmpty(stampId)) {
                Logger.e(Restore.TAG, "In makeConsumedStateTransaction, Purchased Info invalid. info:" + jo);
            } else {
                tr = new Transaction(Transaction.State.Consumed, null, stampId, null, null, null, null, null);
            }

            return tr;
        }
    }

    interface RestoreCallback {
        void onRestored(List<Transaction> transactions);
    }

    interface RestorePaymentCallback {
        void onRestored();
    }

    interface ResolveCallback {
        void onResolved();
    }
}
