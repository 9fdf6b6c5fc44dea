/*
 * Checks the coupon screen against ToyServer. setUp signs in, asks NPAccount to show the coupon
 * screen from a bare activity and keeps the started Intent; enter builds a new screen from that
 * Intent for each attempt, types the code and presses confirm. An accepted code finishes the
 * screen with a PutCouponPin result carrying error code 0. A reused code shows an alert and
 * reports the error only after the alert is dismissed. A code that is too short is refused on the
 * screen with no result until the user backs out.
 */
package kr.co.callalin.npaccount;

import static kr.co.callalin.npaccount.ToyTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import kr.co.callalin.toy.android.ui.etc.NXToyCouponActivity;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyResult;
import standin.ToyServer;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {
	/**
	 * Listener results in arrival order, shared by every screen a test builds.
	 */
	private final List<NXToyResult> results = new ArrayList<NXToyResult>();
	/**
	 * Coupon screen Intent saved by setUp; each enter call builds a new screen from it, so a
	 * second attempt runs on a new instance.
	 */
	private Intent started;

	@Before
	public void setUp() throws Exception {
		ToyServer.start();
		ToyTestSupport.signIn("coupon@example.com");
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		NPAccount.getInstance(game).showCoupon(game, results::add);
		started = shadowOf(game).getNextStartedActivity();
	}

	private NXToyCouponActivity enter(String code) {
		NXToyCouponActivity coupon = Robolectric.buildActivity(NXToyCouponActivity.class, started).setup().get();
		((TextView) coupon.findViewById(R.id.npcoupon_reg_number)).setText(code);
		// Confirm is the screen's button handler, called here with a null view.
		coupon.Confirm(null);
		return coupon;
	}

	@Test
	public void aCouponCodeReachesTheServerAndItsAnswerComesBack() throws Exception {
		NXToyCouponActivity coupon = enter("WELCOME2026");
		// The server answers asynchronously, hence the wait for the first result.
		await(() -> !results.isEmpty());
		assertEquals(0, results.get(0).errorCode);
		assertEquals(NXToyRequestType.PutCouponPin.getCode(), results.get(0).requestTag);
		assertTrue(coupon.isFinishing());

		// The server takes each coupon once: the error is shown, then reported.
		coupon = enter("WELCOME2026");
		// The same code again brings an alert. After the looper idles, results still holds only
		// the first answer, because the error is reported only on dismissal.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowLooper.idleMainLooper();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, results.size());
		assertEquals("Invalid coupon", String.valueOf(shadowOf(alert).getTitle()));
		// Dismissing with the negative button reports ERROR_COUPON and closes the screen.
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(ToyServer.ERROR_COUPON, results.get(1).errorCode);
		assertTrue(coupon.isFinishing());
	}

	@Test
	public void aShortCodeIsRefusedOnTheScreenAndCancelAnswers10101() throws Exception {
		// A five-letter code is refused before any request: the alert shows
		// npcoupon_reg_error_desc, and dismissing it reports nothing and leaves the screen open
		// for another try.
		NXToyCouponActivity coupon = enter("ABCDE");
		ShadowLooper.idleMainLooper();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(coupon.getString(R.string.npcoupon_reg_error_desc), String.valueOf(shadowOf(alert).getTitle()));
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(results.isEmpty());
		assertFalse(coupon.isFinishing());

		// Backing out is what reports this attempt, with error code 10101 and the PutCouponPin
		// tag, and finishes the screen.
		coupon.onBackPressed();
		assertEquals(10101, results.get(0).errorCode);
		assertEquals(NXToyRequestType.PutCouponPin.getCode(), results.get(0).requestTag);
		assertTrue(coupon.isFinishing());
	}
}
