/*
 * Walks the settlement fund flow through its three screens: NXToySettlementFundActivity asks for a
 * birth month, and after the age check the server's answer opens either the consent screen
 * (NXToySettlementFundConfirmActivity) or the item confirmation screen
 * (NXToySettlementFundItemConfirmActivity). Robolectric only records started activities, so each
 * test builds every screen from its recorded intent and passes each result back up by hand, child
 * to parent, until the game's NPAccount.onActivityResult reports to the listener. setUp signs a
 * buyer in and requests the flow with an item name and a JSON of price and policy terms, keeping
 * the recorded start of the first screen.
 */
package kr.co.callalin.npaccount;

import static kr.co.callalin.npaccount.ToyTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import kr.co.callalin.toy.android.ui.etc.NXToySettlementFundActivity;
import kr.co.callalin.toy.android.ui.etc.NXToySettlementFundConfirmActivity;
import kr.co.callalin.toy.android.ui.etc.NXToySettlementFundItemConfirmActivity;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyResult;
import standin.ToyServer;

@RunWith(RobolectricTestRunner.class)
public class SettlementTest {
	/**
	 * Every answer the game's listener gets, in order; each test checks only the first.
	 */
	private final List<NXToyResult> results = new ArrayList<NXToyResult>();
	private Activity game;
	/**
	 * Its intent builds the first screen and its request code is handed back in onActivityResult.
	 */
	private ShadowActivity.IntentForResult started;

	@Before
	public void setUp() throws Exception {
		ToyServer.start();
		ToyTestSupport.signIn("buyer@example.com");
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// The title in policyTerms is what the item confirmation screen shows as its first term,
		// as the minor test checks.
		NPAccount.getInstance(game).showSettlementFund(game, "Gem pack",
				"{\"itemPrice\":\"120 yen\",\"policyTerms\":[{\"termID\":1,\"title\":\"Terms of Service\"}]}", results::add);
		started = shadowOf(game).getNextStartedActivityForResult();
	}

	/** Picks the birth month years ago, confirms it, and returns the screen that the server's answer opens. */
	private Intent checkAge(NXToySettlementFundActivity fund, int yearsAgo) throws Exception {
		// Drains starts already recorded, so the next start read after confirming is the one the
		// server's answer opened.
		while (shadowOf(fund).getNextStartedActivity() != null) {
			// screens started before the check
		}
		fund.onBirthDayEditBtnClick(null);
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.number_pciker_year)).setValue(Calendar.getInstance().get(Calendar.YEAR) - yearsAgo);
		picker.findViewById(R.id.number_picker_ok_btn).performClick();
		// Confirming shows an alert that confirmAlert accepts; the next screen starts only after
		// the server answers, so its start is polled with await.
		fund.onConfirmBtnClick(null);
		confirmAlert();
		// A one-element array lets the lambda store the intent it finds, since a lambda can only
		// read effectively final locals.
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(fund).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void confirmAlert() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the click posted before the caller checks the
		// outcome.
		ShadowLooper.idleMainLooper();
	}

	/** The child's answer goes up the chain to the game, and from there to the listener. */
	private void answer(Activity child, Activity parent, Intent request) {
		// receiveResult hands the child's recorded result code and data to the parent's
		// onActivityResult for the request that started the child, so the chain is answered from
		// the deepest screen upward.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void aMinorGoesThroughConsentAndConfirmingReportsSuccess() throws Exception {
		NXToySettlementFundActivity fund = Robolectric.buildActivity(NXToySettlementFundActivity.class, started.intent).setup().get();
		Intent consentIntent = checkAge(fund, 15);
		// A check as a 15-year-old is expected to open the consent screen.
		assertEquals(NXToySettlementFundConfirmActivity.class.getName(), consentIntent.getComponent().getClassName());
		NXToySettlementFundConfirmActivity consent = Robolectric.buildActivity(NXToySettlementFundConfirmActivity.class, consentIntent).setup().get();
		// Agreeing starts the item confirmation screen at once, so no await is needed to read its
		// start.
		consent.onYesBtnClick(null);
		Intent itemIntent = shadowOf(consent).getNextStartedActivity();
		NXToySettlementFundItemConfirmActivity item = Robolectric.buildActivity(NXToySettlementFundItemConfirmActivity.class, itemIntent).setup().get();
		assertEquals("Terms of Service", ((TextView) item.findViewById(R.id.tvFirstTerm)).getText().toString());
		item.onConfirmBtnClick(null);
		confirmAlert();
		// Confirming the item and accepting its alert finishes the screen, setting the result
		// passed up below.
		assertTrue(item.isFinishing());

		answer(item, consent, itemIntent);
		answer(consent, fund, consentIntent);
		// The fund screen's result goes to NPAccount with the request code from setUp; success
		// should reach the listener as error code 0.
		NPAccount.getInstance(game).onActivityResult(game, started.requestCode, shadowOf(fund).getResultCode(), shadowOf(fund).getResultIntent(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(fund).getResultCode());
		assertEquals(0, results.get(0).errorCode);
	}

	@Test
	public void anAdultGoesToItemConfirmationAndDecliningConsentReports10103() throws Exception {
		NXToySettlementFundActivity fund = Robolectric.buildActivity(NXToySettlementFundActivity.class, started.intent).setup().get();
		// As a 30-year-old the check skips consent; that screen is left unbuilt, and the same fund
		// screen checks again as 15.
		assertEquals(NXToySettlementFundItemConfirmActivity.class.getName(), checkAge(fund, 30).getComponent().getClassName());

		Intent consentIntent = checkAge(fund, 15);
		NXToySettlementFundConfirmActivity consent = Robolectric.buildActivity(NXToySettlementFundConfirmActivity.class, consentIntent).setup().get();
		// Declining consent is expected to end the whole flow: the listener's first answer carries
		// 10103 and the GetPolicy tag.
		consent.onNoBtnClick(null);
		answer(consent, fund, consentIntent);
		NPAccount.getInstance(game).onActivityResult(game, started.requestCode, shadowOf(fund).getResultCode(), shadowOf(fund).getResultIntent(), null);
		assertEquals(10103, results.get(0).errorCode);
		assertEquals(NXToyRequestType.GetPolicy.getCode(), results.get(0).requestTag);
	}
}
