/*
 * Robolectric tests of SNS features reached through NPAccount: Google and Facebook sign-in to the
 * toy server, SNS connect and disconnect with status, tokens, user info and friends, Facebook app
 * events, sharing, and Google sign-up from the join screen. Accounts are placed in the shadow
 * AccountManager, and they act as the users the sign-in screens return. signInScreen builds
 * whichever sign-in activity was started, reads the result that activity set, and hands it back
 * either through NPAccount.onActivityResult or through the caller's own result handling. Before
 * each test, ToyServer is started, and the toy session and Facebook login are cleared, so member
 * numbers and links do not carry over between tests.
 */
package kr.co.callalin.npaccount;

import static kr.co.callalin.npaccount.ToyTestSupport.awaitResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.callalin.android.ui.NXJoinSelectActivity;
import com.callalin.android.ui.NXJoinWebActivity;
import com.callalin.android.ui.NXNXComWebActivity;
import com.callalin.npaccount.R;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.android.ui.etc.NXToyShareActivity;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyLoginResult;
import kr.co.callalin.toy.api.result.NXToyMapResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import standin.ToyServer;

/** SNS sign-in, links, friends, Facebook events and share, as the engine bridge drives them. */
@RunWith(RobolectricTestRunner.class)
public class NPAccountSnsTest {
	/**
	 * All callbacks append here; awaitResult is given the request type that each step expects.
	 */
	private final List<NXToyResult> results = new ArrayList<NXToyResult>();
	private Activity host;
	private NPAccount npAccount;

	@Before
	public void setUp() throws Exception {
		ToyServer.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		npAccount = NPAccount.getInstance(host);
		// Clears any stored session, so every test starts signed out of the toy server.
		NXToySessionManager.getInstance(host).removeSession();
		// The Facebook stand-in keeps its app and user in memory, which outlive a test.
		FacebookSdk.sdkInitialize(host);
		LoginManager.getInstance().logOut();
	}

	/**
	 * The sign-in screens return these accounts. With none of the right type, a Facebook login
	 * ends as a user cancel, as shown further down.
	 */
	private void addAccount(String name, String type) {
		shadowOf(AccountManager.get(host)).addAccount(new Account(name, type));
	}

	/** Runs the sign-in screen that the caller started and hands its answer back as the caller's onActivityResult does. */
	private void signInScreen(Activity caller, boolean toNPAccount) {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		// A started component whose class name contains "Facebook" is built as the Facebook login
		// activity; any other is built as Google's sign-in hub.
		Class<? extends Activity> type = started.intent.getComponent().getClassName().contains("Facebook")
				? com.facebook.login.FacebookActivity.class : com.google.android.gms.auth.api.signin.SignInHubActivity.class;
		// Only create() is run; the screen sets its result code and intent during creation, and
		// these are read straight after.
		Activity screen = Robolectric.buildActivity(type, started.intent).create().get();
		int resultCode = shadowOf(screen).getResultCode();
		Intent data = shadowOf(screen).getResultIntent();
		// The true branch relays the result through NPAccount with the started request code. The
		// false branch delivers it to the caller's own onActivityResult, for screens that
		// NPAccount did not start.
		if (toNPAccount) {
			npAccount.onActivityResult(caller, started.requestCode, resultCode, data, results::add);
		} else {
			shadowOf(caller).receiveResult(started.intent, resultCode, data);
		}
	}

	@SuppressWarnings("rawtypes")
	private Map payload(NXToyRequestType type) throws Exception {
		NXToyResult result = awaitResult(results, type);
		// errorText is used as the assertion message, so a failure shows the server's text.
		assertEquals(result.errorText, 0, result.errorCode);
		return ((NXToyMapResult) result).result;
	}

	@Test
	public void googleAndFacebookLoginsSignInToTheToyServer() throws Exception {
		addAccount("gamer@example.com", "com.google");
		addAccount("gamer.fb", "com.facebook.auth.login");
		long[] npsn = new long[2];
		int[] types = {NPAccount.SNS_GOOGLE, NPAccount.SNS_FACEBOOK};
		// Google first, then Facebook. Each login needs its sign-in screen run before LoginWithNX
		// answers, and each success sets getLoginType to that SNS constant.
		for (int i = 0; i < 2; i++) {
			npAccount.login(host, types[i], results::add);
			signInScreen(host, true);
			NXToyLoginResult result = (NXToyLoginResult) awaitResult(results, NXToyRequestType.LoginWithNX);
			assertEquals(result.errorText, 0, result.errorCode);
			assertEquals(types[i], npAccount.getLoginType());
			npsn[i] = result.result.npSN;
		}
		// Each provider yields its own positive member number.
		assertTrue(npsn[0] > 0 && npsn[1] > 0 && npsn[0] != npsn[1]);

		// Signing in again with the same Google account is the same member.
		npAccount.login(host, NPAccount.SNS_GOOGLE, results::add);
		signInScreen(host, true);
		assertEquals(npsn[0], ((NXToyLoginResult) awaitResult(results, NXToyRequestType.LoginWithNX)).result.npSN);
	}

	@Test
	public void snsLoginWithNoAccountOnTheDeviceIsCancelled() throws Exception {
		npAccount.login(host, NPAccount.SNS_FACEBOOK, results::add);
		// No Facebook account is on the device, so the screen returns nothing usable. The answer
		// is CODE_USER_CANCEL, and the login type stays 0.
		signInScreen(host, true);
		assertEquals(NPAccount.CODE_USER_CANCEL, awaitResult(results, NXToyRequestType.LoginWithNX).errorCode);
		assertEquals(0, npAccount.getLoginType());

		// The code 999 is not a known SNS, so the answer is CODE_NOT_SUPPORTED and no sign-in
		// screen is started.
		npAccount.snsConnect(host, 999, results::add);
		assertEquals(NPAccount.CODE_NOT_SUPPORTED, awaitResult(results, NXToyRequestType.SnsConnect).errorCode);
	}

	@Test
	public void snsConnectLinksUntilDisconnectAndListsFriends() throws Exception {
		addAccount("me.fb", "com.facebook.auth.login");
		addAccount("friend.fb", "com.facebook.auth.login");
		npAccount.getFriends(NPAccount.SNS_FACEBOOK, 1, "", results::add);
		// Before any connect, asking for Facebook friends fails with a non-zero code.
		assertTrue(awaitResult(results, NXToyRequestType.GetFriends).errorCode != 0);

		npAccount.snsConnect(host, NPAccount.SNS_FACEBOOK, results::add);
		signInScreen(host, true);
		// The connect answer carries the person name of the account that the sign-in screen
		// returned.
		assertEquals("me.fb", payload(NXToyRequestType.SnsConnect).get("KEY_PERSON_NAME"));
		npAccount.getSnsConnectionStatus(host, results::add);
		// After the Facebook connect, the status entry keyed "101" is true; after the disconnect
		// at the end of the test it is false.
		assertEquals(true, payload(NXToyRequestType.GetSnsConnectionStatus).get("101"));
		npAccount.getSnsTokenList(host, results::add);
		assertEquals(1, ((List<?>) payload(NXToyRequestType.GetSnsTokenList).get("tokens")).size());
		npAccount.getSnsUserInfo(NPAccount.SNS_FACEBOOK, host, results::add);
		assertEquals("me.fb", payload(NXToyRequestType.GetSnsUserInfo).get("KEY_PERSON_NAME"));

		npAccount.getFriends(NPAccount.SNS_FACEBOOK, 1, "", results::add);
		// Only the other account is listed as a friend; the signed-in account is left out.
		List<?> friends = (List<?>) payload(NXToyRequestType.GetFriends).get("friends");
		assertEquals(1, friends.size());
		assertEquals("friend.fb", ((Map<?, ?>) friends.get(0)).get("KEY_PERSON_NAME"));

		npAccount.snsDisconnect(host, NPAccount.SNS_FACEBOOK, results::add);
		// payload is called only for its check that the disconnect answered 0.
		payload(NXToyRequestType.SnsDisconnect);
		npAccount.getSnsConnectionStatus(host, results::add);
		assertEquals(false, payload(NXToyRequestType.GetSnsConnectionStatus).get("101"));
	}

	@Test
	public void facebookEventsReachFacebook() throws Exception {
		npAccount.fbActivateApp();
		npAccount.fbLogEvent("level_up", 3, "{\"stage\":\"2\"}");
		npAccount.fbLogPurchase(1.5, "USD", null);
		// Logged in call order. The value 3 becomes 3.0, the JSON parameters become a map, and the
		// purchase is logged as fb_mobile_purchase with the currency in fb_currency.
		assertEquals(java.util.Arrays.asList(AppEventsLogger.EVENT_ACTIVATED_APP, "level_up 3.0 {stage=2}", "fb_mobile_purchase 1.5 {fb_currency=USD}"), AppEventsLogger.getEvents());

		npAccount.fbShare(host, "Title", "Desc", null, "http://127.0.0.1/game", results::add);
		// fbShare starts a chooser for a result and answers FbShare only once RESULT_OK is relayed
		// back.
		ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		npAccount.onActivityResult(host, chooser.requestCode, Activity.RESULT_OK, null, results::add);
		assertEquals(0, awaitResult(results, NXToyRequestType.FbShare).errorCode);
	}

	@Test
	public void shareHandsTheTextToTheChosenApp() throws Exception {
		npAccount.commonShare(host, "Title", "Come play", "http://127.0.0.1/game");
		// commonShare starts the share screen with a plain start, not for a result, so it is read
		// with getNextStartedActivity.
		Intent started = shadowOf(host).getNextStartedActivity();
		NXToyShareActivity share = Robolectric.buildActivity(NXToyShareActivity.class, started).setup().get();

		share.findViewById(R.id.npshare_sms).performClick();
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body is built as "[title]", the description and the URL, joined by newlines.
		assertEquals("[Title]\nCome play\nhttp://127.0.0.1/game", sms.getStringExtra("sms_body"));
		// The screen reports which app was picked through the shareAppNo extra of its result, then
		// finishes.
		assertEquals(NXToyShareActivity.SHARE_SMS, shadowOf(share).getResultIntent().getIntExtra("shareAppNo", -1));
		assertTrue(share.isFinishing());
	}

	@Test
	public void joinWithGoogleOpensTheSignUpPageWithTheAccount() throws Exception {
		addAccount("new.player@example.com", "com.google");
		NXJoinSelectActivity join = Robolectric.buildActivity(NXJoinSelectActivity.class).setup().get();

		join.findViewById(R.id.nxjoin_select_gplus_btn).performClick();
		// The join screen started the Google sign-in itself, so the result goes back to the join
		// screen rather than through NPAccount.
		signInScreen(join, false);

		Intent page = shadowOf(join).getNextStartedActivity();
		assertEquals(NXJoinWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("new.player@example.com", page.getStringExtra(NXNXComWebActivity.EMAIL));
		assertEquals("new.player", page.getStringExtra(NXNXComWebActivity.NICKNAME));
		// The Google sign-in is no longer connected once the sign-up page has been opened.
		assertFalse(new kr.co.callalin.android.sns.NPGoogleSignIn(join).isConnected());
	}
}
