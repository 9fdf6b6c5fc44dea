/*
 * Drives the store billing API under Robolectric against StampServer, started before each test:
 * initialization, product lookup, payment, finish, restore, verify, debug breakpoint dialogs and
 * log listeners. The private helpers turn each callback API into a blocking call: the callback
 * stores its answer in an AtomicReference, and await polls it while draining the main looper. A
 * private static paid switch in IabHelper decides whether the vendor purchase goes through. setUp
 * and tearDown both clear it, and tearDown also disposes the store and turns debug off, so each
 * test starts from an unpaid store.
 */
package com.callalin.platform.store.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.vendor.BillingVendorManager;
import com.callalin.platform.store.billing.vendor.google.util.IabHelper;
import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StampServer;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Built anew for each test; initialize, payment and the debug dialogs all use it.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StampServer.start();
        setPaid(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // The store is driven through static calls, so each test undoes the state it may have set;
        // later tests then do not depend on the order in which tests run.
        NexonStore.dispose();
        NexonStore.setIsDebugEnabled(false);
        NexonStore.setActivityForDebug(null);
        setPaid(false);
    }

    @Test
    public void initializeEntersTheServerAndResetsWhenRefused() throws Exception {
        NexonStore.setClientId("9999");
        NexonStore.Error refused = initialize();
        // Cleared before the asserts so that, if one fails, no bad client id is left for later
        // tests; tearDown does not reset it.
        NexonStore.setClientId(null);
        assertNotNull(refused);
        assertEquals(24000, refused.getCode());
        assertFalse(NexonStore.isInitialized());

        // A refused initialize does not block a retry: the store initializes once the client id is
        // cleared, and then reports 1001 rather than the null set above.
        assertNull(initialize());
        assertTrue(NexonStore.isInitialized());
        assertEquals("1001", NexonStore.getClientId());
    }

    @Test
    public void requestProductsAnswersFromTheCatalogue() throws Exception {
        assertNull(initialize());
        final AtomicReference<List<Product>> products = new AtomicReference<>();
        final AtomicReference<Error> error = new AtomicReference<>();
        Billing.requestProducts(Arrays.asList("coins_100", "nothing"), new Billing.RequestProductsCallback() {
            @Override
            public void onRequestProductsCompleted(List<Product> list, Error e) {
                products.set(list);
                error.set(e);
            }
        });
        // Asserted without await, so these checks rely on the callback having run before
        // requestProducts returns.
        assertNull(error.get());
        assertEquals(1, products.get().size());
        assertEquals("coins_100", products.get().get(0).getProductId());
        assertEquals(990000L, products.get().get(0).getPriceAmountMicros());

        // When none of the ids is found, the callback still gets a list, empty rather than null,
        // along with the error.
        Billing.requestProducts(Arrays.asList("nothing"), new Billing.RequestProductsCallback() {
            @Override
            public void onRequestProductsCompleted(List<Product> list, Error e) {
                products.set(list);
                error.set(e);
            }
        });
        assertTrue(products.get().isEmpty());
        assertEquals(Constants.ErrorCode.BillingParameterInvalidError.getValue(), error.get().getCode());
        // Both requests went through one queue: no dispatcher threads were started for the second.
        assertEquals(1, dispatcherThreads(CacheDispatcher.class));
        // Volley's RequestQueue starts one cache dispatcher and, by default, four network
        // dispatchers, so these counts match exactly one queue.
        assertEquals(4, dispatcherThreads(NetworkDispatcher.class));
    }

    @Test
    public void activityResultsThatAreNotBillingsAreLeftToTheHost() throws Exception {
        assertFalse(BillingVendorManager.getInstance().handleActivityResult(BillingVendorManager.REQUEST_CODE_BILLING, Activity.RESULT_OK, null));
        assertNull(initialize());
        assertFalse(BillingVendorManager.getInstance().handleActivityResult(BillingVendorManager.REQUEST_CODE_BILLING + 1, Activity.RESULT_OK, null));
    }

    @Test
    public void unpaidPaymentIsCanceledAndTheBarGone() throws Exception {
        assertNull(initialize());
        Transaction tx = pay("user-unpaid");
        assertEquals(Transaction.State.Canceled, tx.getState());
        assertEquals(Constants.ErrorCode.BillingVendorPurchaseUserCancel.getValue(), tx.getError().getCode());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paidPaymentCompletesThenFinishes() throws Exception {
        assertNull(initialize());
        setPaid(true);
        Transaction tx = pay("user-paid");
        assertNull(tx.getError());
        assertEquals(Transaction.State.PaymentCompleted, tx.getState());
        // Pins the exact sequence of state values passed through, so adding, dropping or
        // reordering a state in the payment flow fails here.
        assertEquals("[0, 10, 15, 20, 30, 35]", tx.getStateTransitionInfo());
        assertEquals("coins_100", tx.getProductId());
        // After payment completes the dialog stays up; only finish closes it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Transaction finished = finish(tx.getStampToken());
        assertEquals(Transaction.State.Finished, finished.getState());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A token is finished once; an empty one answers null at once.
        assertEquals(Transaction.State.Failed, finish(tx.getStampToken()).getState());
        assertNull(finish(""));
    }

    @Test
    public void restoreRefreshesConsumedUnfinishedStamps() throws Exception {
        assertNull(initialize());
        setPaid(true);
        Transaction paid = pay("user-restore");
        List<Transaction> restored = restore("user-restore");
        assertEquals(1, restored.size());
        Transaction tx = restored.get(0);
        assertEquals(paid.getStampId(), tx.getStampId());
        assertEquals(Transaction.State.PaymentCompleted, tx.getState());
        assertEquals("coins_100", tx.getProductId());
        // Restore issues a fresh token for the same stamp: the old token no longer finishes, while
        // the new one does.
        assertNotEquals(paid.getStampToken(), tx.getStampToken());
        assertEquals(Transaction.State.Failed, finish(paid.getStampToken()).getState());
        assertEquals(Transaction.State.Finished, finish(tx.getStampToken()).getState());
    }

    @Test
    public void restoreResolvesAVendorPurchaseTheServerNeverTook() throws Exception {
        assertNull(initialize());
        setPaid(true);
        // In debug mode the order stops at each state with a dialog titled by that state's name,
        // which answer clicks through.
        NexonStore.setIsDebugEnabled(true);
        NexonStore.setActivityForDebug(activity);
        final AtomicReference<Transaction> result = new AtomicReference<>();
        Billing.requestPayment("coins_550", "user-owned", null, activity, result::set);
        // Yes through vendor check, issue and vendor purchase, so the purchase is made; No at
        // OrderPurchaseState then fails the order, and the OrderFailState dialog must be confirmed
        // too.
        answer("OrderVendorCheckState", AlertDialog.BUTTON_POSITIVE);
        answer("OrderIssueState", AlertDialog.BUTTON_POSITIVE);
        answer("OrderVendorPurchaseState", AlertDialog.BUTTON_POSITIVE);
        answer("OrderPurchaseState", AlertDialog.BUTTON_NEGATIVE);
        answer("OrderFailState", AlertDialog.BUTTON_POSITIVE);
        await(() -> result.get() != null);
        assertEquals(Transaction.State.Failed, result.get().getState());
        // Off again before restore, whose helper answers no dialogs.
        NexonStore.setIsDebugEnabled(false);

        // Restore hands the purchase back as completed, under the same stamp id that the failed
        // order had.
        List<Transaction> restored = restore("user-owned");
        assertEquals(1, restored.size());
        assertEquals(result.get().getStampId(), restored.get(0).getStampId());
        assertEquals(Transaction.State.PaymentCompleted, restored.get(0).getState());
        assertEquals("coins_550", restored.get(0).getProductId());
    }

    @Test
    public void verifyChecksTokenAndProductWithTheServer() throws Exception {
        assertNull(initialize());
        setPaid(true);
        Transaction tx = pay("user-verify");
        assertNull(verify(tx.getStampToken(), "coins_100"));
        assertEquals(24000, verify(tx.getStampToken(), "coins_550").getCode());
        assertEquals(Constants.ErrorCode.ParameterInvalidError.getValue(), verify("", "coins_100").getCode());
    }

    @Test
    public void debugBreakpointContinuesOnYesAndFailsOnNo() throws Exception {
        assertNull(initialize());
        NexonStore.setIsDebugEnabled(true);
        NexonStore.setActivityForDebug(activity);
        final AtomicReference<Transaction> result = new AtomicReference<>();
        Billing.requestPayment("coins_100", "user-debug", null, activity, new Billing.RequestPaymentCallback() {
            @Override
            public void onRequestPaymentCompleted(Transaction transaction) {
                result.set(transaction);
            }
        });
        answer("OrderVendorCheckState", AlertDialog.BUTTON_POSITIVE);
        answer("OrderIssueState", AlertDialog.BUTTON_NEGATIVE);
        answer("OrderFailState", AlertDialog.BUTTON_POSITIVE);
        await(() -> result.get() != null);
        assertEquals(Transaction.State.Failed, result.get().getState());
        assertEquals(Constants.ErrorCode.BillingInvalidTransactionStateError.getValue(), result.get().getError().getCode());
    }

    @Test
    public void logListenersGetLinesOnlyInDebug() {
        final List<String> lines = new ArrayList<>();
        Logger.LogListener listener = new Logger.LogListener() {
            @Override
            public void onLog(String line) {
                lines.add(line);
            }
        };
        Logger.addLogListener(listener);
        Logger.d("T", "hidden");
        NexonStore.setIsDebugEnabled(true);
        Logger.v("T", "shown");
        Logger.removeLogListener(listener);
        assertEquals(Arrays.asList("V/T: shown"), lines);
    }

    @Test
    public void consumeProductsBeforeSetupAnswersForANullList() {
        final AtomicReference<List<Integer>> codes = new AtomicReference<>();
        BillingVendorManager.getInstance().consumeProducts(null, new BillingVendorManager.IABMultiConsumeCallback() {
            @Override
            public void onResult(List<com.callalin.platform.store.billing.vendor.VendorPurchase> list, List<Integer> errCodes) {
                codes.set(errCodes);
            }
        });
        assertTrue(codes.get().isEmpty());
    }

    private NexonStore.Error initialize() throws Exception {
        // A success answers a null error, which is stored as ok because null in the reference
        // means no answer yet; the helper turns it back into null.
        final AtomicReference<Object> result = new AtomicReference<>();
        NexonStore.initialize(activity, error -> result.set(error == null ? "ok" : error));
        await(() -> result.get() != null);
        return result.get() instanceof NexonStore.Error ? (NexonStore.Error) result.get() : null;
    }

    private Transaction pay(String userId) throws Exception {
        final AtomicReference<Transaction> result = new AtomicReference<>();
        Billing.requestPayment("coins_100", userId, null, activity, result::set);
        await(() -> result.get() != null);
        return result.get();
    }

    private Transaction finish(String stampToken) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        // Same approach: a null transaction is stored as the string null and returned as null.
        Billing.finish(stampToken, tx -> result.set(tx == null ? "null" : tx));
        await(() -> result.get() != null);
        return result.get() instanceof Transaction ? (Transaction) result.get() : null;
    }

    private List<Transaction> restore(String userId) throws Exception {
        final AtomicReference<List<Transaction>> result = new AtomicReference<>();
        // As in pay, the callback value is stored as it is, so a null answer would never end the
        // wait and await would time out.
        Billing.restore(userId, result::set);
        await(() -> result.get() != null);
        return result.get();
    }

    private Error verify(String stampToken, String productId) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        Billing.verify(stampToken, productId, error -> result.set(error == null ? "ok" : error));
        await(() -> result.get() != null);
        return result.get() instanceof Error ? (Error) result.get() : null;
    }

    private static long dispatcherThreads(Class<?> type) {
        return Thread.getAllStackTraces().keySet().stream().filter(type::isInstance).count();
    }

    private static void answer(final String title, int button) throws Exception {
        // Matching the title, not just any showing dialog, keeps a click from landing on the
        // previous state's dialog while it is still the latest.
        await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.equals(shadowOf(d).getTitle().toString());
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls for up to 10000 ms; each pass runs the tasks queued on the main looper, so
        // callbacks posted there get delivered.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            // The condition is checked before the deadline, so an answer that arrives just in time
            // still counts; the 5 ms sleep lets background threads progress.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** The Google Play stand-in answers unpaid; only the tests switch it. */
    private static void setPaid(boolean paid) throws Exception {
        // The field is private and static: setAccessible opens it, and setBoolean with a null
        // target works only because it is static.
        Field field = IabHelper.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }
}
