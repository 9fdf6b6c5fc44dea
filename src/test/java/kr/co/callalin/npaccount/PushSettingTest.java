/*
 * Drives the push and SMS settings screen against the ToyServer. Each test starts the server,
 * signs a member in, builds a bare game Activity and asks NPAccount to show the setting, which
 * starts NXToyPushNSMSActivity for a result. The test builds that screen from the recorded intent
 * and clicks its toggles. Answers arrive asynchronously, so it polls with await until the stored
 * preference or the toggle's drawable changes. The first test checks the push agreement in
 * NPCommonPrefCtl and the answer sent back to the game; the second, set to Korea, checks the
 * phone-number consent through validatePolicy.
 */
package kr.co.callalin.npaccount;

import static kr.co.callalin.npaccount.ToyTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import kr.co.callalin.mdev.locale.NXLocale;
import kr.co.callalin.npaccount.pref.NPCommonPrefCtl;
import kr.co.callalin.toy.android.ui.baseplate.NXToyPushNSMSActivity;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.api.result.NXToyValidatePolicyResult;
import standin.ToyServer;

@RunWith(RobolectricTestRunner.class)
public class PushSettingTest {
	@Test
	public void pushOnAndOffChangeTheStoredAgreement() throws Exception {
		ToyServer.start();
		ToyTestSupport.signIn("push@example.com");
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		NPAccount npAccount = NPAccount.getInstance(game);
		// The country is set before the screen opens; the hidden phone row checked below depends
		// on it not being Korea.
		npAccount.setCountry(NXLocale.COUNTRY.UnitedStates);
		final List<NXToyResult> results = new ArrayList<NXToyResult>();
		npAccount.showPushNSmsSetting(game, results::add);
		// Robolectric only records the start, so the test builds the screen itself from this
		// intent and keeps the request code for onActivityResult.
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		NXToyPushNSMSActivity screen = Robolectric.buildActivity(NXToyPushNSMSActivity.class, started.intent).setup().get();
		NPCommonPrefCtl prefs = NPCommonPrefCtl.getInstance();
		// A newly signed-in member starts with no push agreement (0), so the first click turns it
		// on.
		assertEquals(0, prefs.getPushAgree());
		// Outside Korea no consent is read, so the phone row stays hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.phoneset_layout).getVisibility());

		screen.findViewById(R.id.push_set_on_off).performClick();
		// The change is stored asynchronously; await polls up to 500 times, 20 ms apart, idling
		// the main looper each time, so it fails after about ten seconds.
		await(() -> prefs.getPushAgree() == 1);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		screen.findViewById(R.id.push_set_on_off).performClick();
		await(() -> prefs.getPushAgree() == 0);

		// Closing the screen answers the game.
		screen.onCloseBtnClick(null);
		// The closed screen's result is not routed to the game by itself, so onActivityResult is
		// called with the recorded request code; even with RESULT_CANCELED the listener gets a
		// result tagged ShowPushNSmsSetting.
		npAccount.onActivityResult(game, started.requestCode, Activity.RESULT_CANCELED, null, null);
		assertEquals(NXToyRequestType.ShowPushNSmsSetting.getCode(), results.get(0).requestTag);
	}

	@Test
	public void inKoreaThePhoneToggleReadsPutsAndDeletesTheConsent() throws Exception {
		ToyServer.start();
		ToyTestSupport.signIn("phone@example.com");
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		NPAccount npAccount = NPAccount.getInstance(game);
		npAccount.setCountry(NXLocale.COUNTRY.Korea);
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(game.getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
		npAccount.showPushNSmsSetting(game, new ArrayList<NXToyResult>()::add);
		NXToyPushNSMSActivity screen = Robolectric.buildActivity(NXToyPushNSMSActivity.class, shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
		ImageView phone = screen.findViewById(R.id.phone_set_on_off);
		// Waits until the latest dialog is no longer showing before checking the row and the
		// toggle; a new member starts unchecked (check_n).
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.phoneset_layout).getVisibility());
		assertEquals(R.drawable.check_n, shadowOf(phone.getDrawable()).getCreatedFromResId());

		phone.performClick();
		// The drawable changes only after the server answers, so the test polls on its resource
		// id, then asks the server whether the consent is stored.
		await(() -> shadowOf(phone.getDrawable()).getCreatedFromResId() == R.drawable.check_t);
		assertTrue(consent(npAccount));

		// The phone number save time is cleared to 0 before the second click, which is expected to
		// delete the consent and switch the toggle back to check_n.
		NPCommonPrefCtl.getInstance().setPhoneNumberSaveTime(0);
		phone.performClick();
		await(() -> shadowOf(phone.getDrawable()).getCreatedFromResId() == R.drawable.check_n);
		assertTrue(!consent(npAccount));
	}

	/** What the toy stand-in keeps of the member's phone-number consent. */
	private static boolean consent(NPAccount npAccount) throws Exception {
		final List<NXToyResult> results = new ArrayList<NXToyResult>();
		// Asks with method get and the device's number; the first result's nested result flag is
		// the stored consent.
		npAccount.validatePolicy(2505, Map.of("method", "get", "phone", "01012345678"), results::add);
		await(() -> !results.isEmpty());
		return ((NXToyValidatePolicyResult) results.get(0)).result.result;
	}
}
