/*
 * Robolectric tests that drive NPAccount's platform services: game achievements and scores,
 * runtime permissions, screen capture, billing, promotions and the advertising id. Each
 * asynchronous call is given results::add as its callback. awaitResult is then asked for the
 * answer of the expected request type. Screens that NPAccount starts for a result are read from
 * the activity's shadow, and their outcome is replayed through NPAccount.onActivityResult. Billing
 * runs against StampServer and promotions against ToyServer, and each of those tests starts its
 * server first. setUp builds a fresh resumed Activity before each test.
 */
package kr.co.callalin.npaccount;

import static kr.co.callalin.npaccount.ToyTestSupport.awaitResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Transaction;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import kr.co.callalin.mdev.android.NXCallback;
import kr.co.callalin.mdev.android.NXError;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.npaccount.stats.NPAStatsGoogle;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyBillingPaymentResult;
import kr.co.callalin.toy.api.result.NXToyBillingProductsResult;
import kr.co.callalin.toy.api.result.NXToyBillingRestoreResult;
import kr.co.callalin.toy.api.result.NXToyMapResult;
import kr.co.callalin.toy.api.result.NXToyPromotionResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import standin.StampServer;
import standin.ToyServer;

@RunWith(RobolectricTestRunner.class)
public class NPAccountPlatformTest {
	/**
	 * Every callback in this class appends here, so answers build up in arrival order and are
	 * looked up by request type.
	 */
	private final List<NXToyResult> results = new ArrayList<NXToyResult>();
	private Activity activity;
	private NPAccount npAccount;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so it can start other
		// activities whose intents the shadow records.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		npAccount = NPAccount.getInstance(activity);
	}

	/**
	 * Waits for the answer of the given type, requires errorCode 0 and returns its result map; if
	 * the answer is not an NXToyMapResult, the cast throws and the test fails.
	 */
	@SuppressWarnings("rawtypes")
	private Map payload(NXToyRequestType type) throws Exception {
		NXToyResult result = awaitResult(results, type);
		assertEquals(0, result.errorCode);
		return ((NXToyMapResult) result).result;
	}

	@Test
	public void gamePlatformKeepsUnlocksAndScoresWhileConnected() throws Exception {
		// The calls below rely on the platform being connected, so the connect answer must come
		// back as 0 before they run.
		npAccount.connectGamePlatform(activity, results::add);
		assertEquals(0, awaitResult(results, NXToyRequestType.ConnectGamePlatform).errorCode);
		assertTrue(npAccount.isEnableGamePlatform());

		npAccount.unlockAchievement(activity, "first_win");
		npAccount.incrementAchievement(activity, "collector", 3);
		npAccount.incrementAchievement(activity, "collector", 2);
		npAccount.submitScore(activity, "stage1", 500);
		npAccount.submitScore(activity, "stage1", 300);
		// Trace of the expected list: collector gets 3 and then 2 steps, giving currentSteps 5 and
		// state 1, while the unlocked first_win shows 0 steps and state 0.
		npAccount.loadAchievementData(activity, true, results::add);
		assertEquals("[{achievementId=first_win, currentSteps=0, state=0}, {achievementId=collector, currentSteps=5, state=1}]",
				payload(NXToyRequestType.LoadAchievementData).get("achievements").toString());
		// Scores of 500 and then 300 were sent for stage1, and 500 is read back, so the lower
		// later score does not replace the higher one.
		npAccount.loadCurrentPlayerLeaderboardScore(activity, "stage1", 2, 0, results::add);
		assertEquals(500L, payload(NXToyRequestType.LoadCurrentPlayerLeaderboardScore).get("score"));

		npAccount.showAchievement(activity, results::add);
		// showAchievement answers only once its screen returns; the emptiness check below proves
		// nothing was sent before that.
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertTrue(results.isEmpty());
		// The cancel is replayed with the started request code; NPAccount still answers
		// ShowAchievement with 0.
		npAccount.onActivityResult(activity, screen.requestCode, Activity.RESULT_CANCELED, null, results::add);
		assertEquals(0, awaitResult(results, NXToyRequestType.ShowAchievement).errorCode);

		npAccount.disconnectGamePlatform(activity, results::add);
		awaitResult(results, NXToyRequestType.DisconnectGamePlatform);
		assertFalse(npAccount.isEnableGamePlatform());
		// Once disconnected, an immediate score submission is answered with CODE_SERVICE_ERROR
		// rather than sent.
		npAccount.submitScoreImmediate(activity, "stage1", 900, results::add);
		assertEquals(NPAccount.CODE_SERVICE_ERROR, awaitResult(results, NXToyRequestType.SubmitScoreImmediate).errorCode);
	}

	@Test
	public void requestPermissionsAnswersGrantedAndDenied() throws Exception {
		// The permission is granted in advance, and grants is read right after the call, so the
		// answer arrives before requestPermissions returns.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		final List<int[]> grants = new ArrayList<int[]>();
		npAccount.requestPermissions(activity, new String[] {Manifest.permission.CAMERA}, 7, "Camera", (code, permissions, grantResults) -> grants.add(grantResults));
		assertEquals(PackageManager.PERMISSION_GRANTED, grants.get(0)[0]);

		final List<String> calls = new ArrayList<String>();
		String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
		// The NXCallback form. Nothing is called until the permission manager receives the user's
		// answer, as the check below shows.
		npAccount.requestPermissions(activity, storage, 100002, null, new NXCallback() {
			@Override
			public void onSuccess() {
				calls.add("success");
			}

			@Override
			public void onFail(NXError error) {
				calls.add("fail " + error.message);
			}

			@Override
			public void onFinish() {
				calls.add("finish");
			}
		});
		assertTrue(calls.isEmpty());
		// As the activity's onRequestPermissionsResult forwards the user's answer.
		NXRuntimePermissionManager.getInstance().onRequestPermissionsResult(100002, storage, new int[] {PackageManager.PERMISSION_DENIED});
		// A denial calls onFail with the denied permissions listed in the message, then onFinish;
		// onSuccess is not called.
		assertEquals(Arrays.asList("fail Permissions denied: [" + storage[0] + "]", "finish"), calls);
	}

	@Test
	public void screenCaptureWritesAnImage() throws Exception {
		npAccount.screenCapture(activity, results::add);
		// The capture answer carries the path of the image file it wrote, and the file must be
		// non-empty.
		File file = new File((String) payload(NXToyRequestType.ScreenCapture).get("path"));
		assertTrue(file.length() > 0);
	}

	@Test
	public void billingListsProductsAndPaymentEndsUnpaid() throws Exception {
		// Billing queries go to StampServer, so it must be running before the first request.
		StampServer.start();
		npAccount.billingRequestProducts(Arrays.asList("coins_100", "nothing"), results::add);
		NXToyBillingProductsResult products = (NXToyBillingProductsResult) awaitResult(results, NXToyRequestType.BillingRequestProducts);
		assertEquals(0, products.errorCode);
		// Two ids were asked for, but only coins_100 comes back, so an unknown id is dropped
		// rather than reported as an error.
		assertEquals(1, products.result.products.size());
		assertEquals("coins_100", products.result.products.get(0).getProductId());

		npAccount.billingPayment("coins_100", new JSONObject("{\"slot\":1}"), activity, results::add);
		NXToyBillingPaymentResult payment = (NXToyBillingPaymentResult) awaitResult(results, NXToyRequestType.BillingPayment);
		// The purchase flow ends as a user cancel, and the transaction state is Canceled.
		assertEquals(Constants.ErrorCode.BillingVendorPurchaseUserCancel.getValue(), payment.errorCode);
		assertEquals(Transaction.State.Canceled.getValue(), payment.result.state);

		npAccount.billingRestore(results::add);
		// After the cancelled payment, the restore list holds no transactions.
		assertTrue(((NXToyBillingRestoreResult) awaitResult(results, NXToyRequestType.BillingRestore)).result.transactions.isEmpty());
		npAccount.billingFinish("", results::add);
		// An empty transaction id passed to billingFinish is answered with ParameterInvalidError.
		assertEquals(Constants.ErrorCode.ParameterInvalidError.getValue(), awaitResult(results, NXToyRequestType.BillingFinish).errorCode);
	}

	@Test
	public void showPromotionOpensTheFirstPromotionsPage() throws Exception {
		// ToyServer supplies the promotion list that showPromotion fetches.
		ToyServer.start();
		npAccount.showPromotion(activity, "{}", results::add);
		NXToyPromotionResult promotion = (NXToyPromotionResult) awaitResult(results, NXToyRequestType.ShowPromotion);
		assertEquals(0, promotion.errorCode);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The page opened is an ACTION_VIEW intent whose data is the landURL of the first
		// promotion in the answer.
		assertEquals(promotion.result.promotions.get(0).landURL, page.getDataString());
	}

	@Test
	public void advertisingIdAndStatsComeFromTheirServices() throws Exception {
		assertNotNull(NPAStatsGoogle.getStats("UA-00000000-1"));
		npAccount.getAdvertisingId(results::add);
		// The id is 36 characters long, the length of a hyphenated UUID string.
		assertEquals(36, ((String) payload(NXToyRequestType.GetAdvertisingId).get("advertisingId")).length());
	}
}
